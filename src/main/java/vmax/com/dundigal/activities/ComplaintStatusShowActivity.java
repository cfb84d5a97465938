package vmax.com.dundigal.activities;

import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import app.util.AngleAnimation;

import vmax.com.dundigal.R;
import vmax.com.dundigal.classes.DoneView;

/**
 * Shows a circle that sweeps for two seconds, then an animated tick and the status text passed in
 * the "statusdesc" extra.
 */
public class ComplaintStatusShowActivity extends AppCompatActivity {

    private int screenWidth, screenHeight;    //Current device's screen width and height

    private RelativeLayout animationLayout;   //Relative layout to bind done circle animation layout

    private DoneView doneView;           //Custom view for circle animation

    private ImageView doneImage;         //Drawable done image
    AnimatedVectorDrawableCompat compatDoneDrawable;  //Done image drawable when it is a compat animated vector
    AnimatedVectorDrawable animatedDoneDrawable;      //Done image drawable when it is a platform animated vector

    TextView statusDescription;
    Button okButton;

    /*Function to close screen*/
    private void closeScreen() {
        cleanup();
        finish();
    }

    private void showDoneImage() {
        doneImage.setVisibility(View.VISIBLE);

        Drawable drawable = doneImage.getDrawable();

        // The tick is only animated when it is a compat or platform animated vector. Any other
        // drawable is just shown as it is.
        if (drawable instanceof AnimatedVectorDrawableCompat) {
            compatDoneDrawable = (AnimatedVectorDrawableCompat) drawable;
            compatDoneDrawable.start();
        } else if (drawable instanceof AnimatedVectorDrawable) {
            animatedDoneDrawable = (AnimatedVectorDrawable) drawable;
            animatedDoneDrawable.start();
        }
    }

    private void cleanup() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cleanup();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, which throws if it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.complaint_register);
        getSupportActionBar().hide();

        /*Get current device screen width and height*/
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // Bind variables to its respective layout's
        animationLayout = (RelativeLayout) findViewById(R.id.animation_layout);


        //Set layout width and height, so the circular animation will be proportional to the device
        animationLayout.getLayoutParams().width = 60 * screenWidth / 100;
        // Height also comes from the width, so the circle area stays square in any orientation.
        animationLayout.getLayoutParams().height = 60 * screenWidth / 100;

        /*Create done view from custom view class and add done view inside animation layout*/
        doneView = new DoneView(getApplicationContext());
        animationLayout.addView(doneView);

        doneImage = (ImageView) findViewById(R.id.doneImage);
        //Set image layout width and height, so the done images will be proportional to the device
        doneImage.getLayoutParams().width = screenWidth / 4;
        doneImage.getLayoutParams().height = screenWidth / 4;

        //Hide done image by default
        doneImage.setVisibility(View.INVISIBLE);


        // The tick image stays hidden until this animation ends.
        startCircleProgressAnimation();

        statusDescription=findViewById(R.id.tv_status_desc);
        okButton=findViewById(R.id.btn_ok);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeScreen();
            }
        });
        /*Get description from intent and bind to textview*/
        String status_desc=getIntent().getStringExtra("statusdesc");

        // If the extra is missing or empty, the layout's own text is kept.
        if (status_desc!=null && !status_desc.isEmpty()){
            statusDescription.setText(status_desc);
        }




    }

    @Override
    public boolean onSupportNavigateUp() {
        cleanup();
        finish();
        return super.onSupportNavigateUp();
    }

    public void startCircleProgressAnimation() {
        Animation startAnimation = new AngleAnimation(360, doneView);
        startAnimation.setInterpolator(new LinearInterpolator());
        startAnimation.setDuration(2000);
        // startAnimation only schedules the animation for a later frame, so the listener set below
        // is attached before it runs.
        doneView.startAnimation(startAnimation);

        startAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showDoneImage();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
