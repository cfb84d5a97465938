/*
 * An Animation that drives a DoneView's angle from zero up to maxAngle. On every frame,
 * applyTransformation multiplies the interpolated time by maxAngle and passes the product to
 * setAngle. For example, with maxAngle 360 and a linear interpolator, the halfway point sets 180.
 */
package app.util;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import vmax.com.dundigal.classes.DoneView;

public class AngleAnimation extends Animation {
    
    private DoneView doneView;
    
    private int maxAngle;
    
    public AngleAnimation(final int maxAngle, final DoneView doneView) {
        this.maxAngle = maxAngle;
        this.doneView = doneView;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        super.applyTransformation(interpolatedTime, transformation);
        doneView.setAngle(interpolatedTime * maxAngle);
    }
}
