/*
 * Takes a four-digit one-time password typed into four single-character boxes and verifies it
 * against the server for the user ID stored at login. Focus moves forward as each box gets a digit
 * and back when delete is pressed. A 60-second CountDownTimer, started in onCreate, keeps the
 * resend link disabled; its onFinish makes the link clickable and red. Resending clears the boxes,
 * greys the link and asks for a new code. A failed resend calls cTimer.onFinish() directly, so the
 * link becomes usable again at once. Successful verification stores the OTP status and user name
 * and opens MainActivity.
 */
package vmax.com.dundigal.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Objects;

import app.model.OtpResponse;
import app.model.LoginResponse;

import network.RetrofitClient;

import app.util.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vmax.com.dundigal.R;
import vmax.com.dundigal.baseClasses.BaseActivity;
import vmax.com.dundigal.retrofit_service.ApiInterface;

/**
 * The suppression covers the switch statements in onClick and onKey, which use R.id values as case
 * labels.
 */
@SuppressLint("NonConstantResourceId")
public class OTPActivity extends BaseActivity implements View.OnKeyListener, View.OnClickListener {
    Button verifyButton, backButton;
    EditText otpOne, otpTwo, otpThree, otpFour;
     TextView resendOtpText,countText;
    private ProgressDialog progressDialog;
    private ApiInterface apiService;

    /**
     * Assigned in startCountdown, which onCreate calls, so the resend and click paths that call
     * cTimer.onFinish() always see a timer object.
     */
    CountDownTimer cTimer = null;


    /**
     * Asks the login endpoint again, sending the stored USER_ID where Login sends the typed mobile
     * or email. On status 200 it starts a fresh 60-second countdown and overwrites the saved IDs,
     * OTP and OTP status. On any other outcome it runs the finish callback at once so the user can
     * try again.
     */
    private void resendOtp() {
        showDialog();
        apiService.getLoginUser("212", getPreferLogin("USER_ID"))
                .enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            LoginResponse loginResponse = response.body();
                            if (loginResponse != null && loginResponse.getStatusCode() == 200) {

                                startCountdown();

                                setPreferLogin("USER_ID", loginResponse.getUserId());
                                setPreferLogin("USER_TYPE", loginResponse.getUserType());
                                setPreferLogin("ULBID", loginResponse.getUlbid());
                                setPreferLogin("OTP", String.valueOf(loginResponse.getOtp()));
                                setPreferLogin("OTP_STATUS", String.valueOf(loginResponse.getOtpStatus()));

                            } else {
                                cTimer.onFinish();
                            }
                            // The server message is shown for both the 200 case and other status
                            // codes.
                            showToastMessage(loginResponse.getMessage());
                        } else {
                            showToastMessage(response.message());
                            cTimer.onFinish();
                        }
                        dismissDialog();
                    }

                    @Override
                    public void onFailure(@NonNull Call<LoginResponse> call, @NonNull Throwable t) {
                        showToastMessage(t.getMessage());
                        cTimer.onFinish();
                        dismissDialog();
                    }

                });
    }

    /**
     * The resend link gets no click listener until the first countdown finishes, so taps before
     * then do nothing.
     */
    private void bindResendClick() {
        resendOtpText.setOnClickListener(this);
    }


    /**
     * Builds a new timer on each call and stores it in cTimer: 60000 ms in total, one tick every
     * 1000 ms.
     */
    private void startCountdown() {
         cTimer= new CountDownTimer(60000, 1000) {

            /**
             * Callback fired on regular interval.
             * @param millisUntilFinished The amount of time until finished.
             */
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 59500 ms left shows as 59 seconds.
                countText.setText("will be enable in " + millisUntilFinished / 1000+" seconds");
            }
            /**
             * Callback fired when the time is up.
             */
            public void onFinish() {
                // Red colour and clickable state mark the link as active; the resend branch of
                // onClick turns it back to grey and unclickable.
                resendOtpText.setTextColor(Color.parseColor("#ff0000"));
                resendOtpText.setClickable(true);
                bindResendClick();
            }
        };
        cTimer.start();
    }


    /*Function to verify one time password*/
    private void verifyOtp() {
        // The dialog opens before the request and is closed in every callback path.
        showDialog();


        // Joins the trimmed boxes in order, so "1", "2", "3", "4" becomes "1234";
        // validateOtpInputs has already confirmed that no box is empty.
        final String otp = Objects.requireNonNull(otpOne.getText()).toString().trim() +
                Objects.requireNonNull(otpTwo.getText()).toString().trim() +
                Objects.requireNonNull(otpThree.getText()).toString().trim() +
                Objects.requireNonNull(otpFour.getText()).toString().trim();

        // The same joined code is passed in both OTP argument positions, together with the USER_ID
        // saved by Login or by a resend.
        apiService.getVerifyUser("212", getPreferLogin("USER_ID"), otp, otp)
                .enqueue(new Callback<OtpResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<OtpResponse> call, @NonNull Response<OtpResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            OtpResponse otpResponse = response.body();
                            // Only status 200 counts as verified; other codes just show the server
                            // message and keep the user here to retry.
                            if (otpResponse != null && otpResponse.getStatusCode() == 200) {

                                showToastMessage(otpResponse.getMessage());

                                setPreferLogin("OTP_STATUS", String.valueOf(otpResponse.getOtpStatus()));
                                setPreferLogin("USER_NAME",otpResponse.getUsername());

                                Intent i = new Intent(OTPActivity.this,MainActivity.class);

                                // CLEAR_TOP plus finish() leaves MainActivity without this screen
                                // on the back stack.
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                finish();

                            } else {
                                showToastMessage(otpResponse.getMessage());
                            }
                        } else {
                            showToastMessage(response.message());
                        }
                        dismissDialog();
                    }

                    @Override
                    public void onFailure(@NonNull Call<OtpResponse> call, @NonNull Throwable t) {
                        showToastMessage(t.getMessage());
                        dismissDialog();
                    }
                });
    }

    /**
     * Checks the boxes in order and stops at the first empty one with the same toast, so one
     * message appears however many boxes are blank.
     */
    private boolean validateOtpInputs() {
        if (TextUtils.isEmpty(otpOne.getText().toString())){
            AppUtils.showToastMessage(this, "Please enter OTP");
            return false;
        }
        if (TextUtils.isEmpty(otpTwo.getText().toString())){
            AppUtils.showToastMessage(this, "Please enter OTP");
            return false;
        }
        if (TextUtils.isEmpty(otpThree.getText().toString())){
            AppUtils.showToastMessage(this, "Please enter OTP");
            return false;
        }
        if (TextUtils.isEmpty(otpFour.getText().toString())){
            AppUtils.showToastMessage(this, "Please enter OTP");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Serves both the verify button and the resend link, which are told apart by view ID.
        switch (v.getId()) {
            case R.id.btn_otp_verification:
                hideKeyboard();
                // Offline taps never reach validation or the request; only a toast is shown.
                if (AppUtils.isNetworkAvailable(this)) {
                    if (validateOtpInputs()) {
                        verifyOtp();
                    }

                } else {
                    AppUtils.showToastMessage(this, "Please connect internet ");
                }
                break;
            case R.id.resent_otp:
                // The boxes are cleared before resending, so a code typed for the old OTP cannot
                // be submitted with the new one.
                otpOne.setText("");
                otpTwo.setText("");
                otpThree.setText("");
                otpFour.setText("");
                resendOtpText.setTextColor(Color.parseColor("#B6B8BD"));
                resendOtpText.setClickable(false);
                if (AppUtils.isNetworkAvailable(this)) {
                    resendOtp();
                } else {
                    AppUtils.showToastMessage(this, "Please connect internet ");
                    // With no network, the link is re-enabled straight away instead of staying
                    // grey.
                    cTimer.onFinish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_o_t_p);
        backButton = findViewById(R.id.back_button);
        otpOne = findViewById(R.id.et_otp_one);
        otpTwo = findViewById(R.id.et_otp_two);
        otpThree = findViewById(R.id.et_otp_three);
        otpFour = findViewById(R.id.et_otp_four);
        verifyButton = findViewById(R.id.btn_otp_verification);
        resendOtpText = findViewById(R.id.resent_otp);
        countText=findViewById(R.id.count_txt);
        progressDialog = new ProgressDialog(getApplicationContext());
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(true);

        apiService = RetrofitClient.getClient().create(ApiInterface.class);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        verifyButton.setOnClickListener(this);

        // Starting the countdown here keeps resend disabled for the first 60 seconds after the
        // screen opens.
        startCountdown();

        otpOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence c, int start, int before, int count) {
                // Once a box holds one character, focus jumps to the next box; the same pattern
                // repeats through the third box.
                if (c.length() == 1) {
                    otpTwo.requestFocus();
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        otpOne.setOnKeyListener(this);
        otpTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence c, int start, int before, int count) {
                if (c.length() == 1) {
                    otpThree.requestFocus();
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        otpTwo.setOnKeyListener(this);
        otpThree.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence c, int start, int before, int count) {
                if (c.length() == 1) {
                    otpFour.requestFocus();
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        otpThree.setOnKeyListener(this);
        otpFour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence c, int start, int before, int count) {
                // The last box has no box after it, so the verify button is made clickable
                // instead.
                if (c.length() == 1) {
                    verifyButton.setClickable(true);
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        otpFour.setOnKeyListener(this);
    }

    /**
     * The action is not checked, so this handler runs on both key press and key release.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Delete in a box clears that box and moves focus back one; the first box only keeps
        // focus.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            switch (v.getId()) {
                case R.id.et_otp_one:
                    otpOne.requestFocus();
                    break;

                case R.id.et_otp_two:
                    otpOne.requestFocus();
                    otpTwo.setText("");

                    break;
                case R.id.et_otp_three:
                    otpTwo.requestFocus();
                    otpThree.setText("");
                    break;

                case R.id.et_otp_four:
                    otpThree.requestFocus();
                    otpFour.setText("");
                    break;
                default:
                    break;
            }
        }
        // Returning false leaves the event unconsumed, so the EditText still applies its own
        // handling of the key.
        return false;
    }

}
