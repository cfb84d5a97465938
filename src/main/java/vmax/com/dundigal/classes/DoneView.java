/*
 * Custom view that strokes a circular arc in the primary colour and redraws each time setAngle
 * stores a new sweep.
 */
package vmax.com.dundigal.classes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.core.content.ContextCompat;

import vmax.com.dundigal.R;

/**
 * Draws the arc of a circle up to the angle set by setAngle (AngleAnimation drives it).
 */
public class DoneView extends View {

    private Paint paint;
    private RectF rect = new RectF();
    private float angle;

    public DoneView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // 8 dp converted to pixels, so at density 2 the stroke is 16 px wide.
        paint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
        paint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public void setAngle(float angle) {
        this.angle = angle;
        // invalidate schedules onDraw, so each animation step shows on the next frame.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half of the stroke lies outside the path, so insetting by half keeps the stroke inside
        // the view: a 100 px view with a 16 px stroke draws on the box from 8 to 92.
        float inset = paint.getStrokeWidth() / 2;
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Starting at -90 degrees puts the start of the arc at twelve o'clock; positive angles
        // sweep clockwise, and 360 closes the circle.
        canvas.drawArc(rect, -90, angle, false, paint);
    }
}
