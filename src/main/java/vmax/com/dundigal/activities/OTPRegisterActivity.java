/*
 * Runs the OTP verification screen shown after registration, where the user types the email OTP
 * and the mobile OTP. A 60-second countdown starts when the screen opens; when it finishes, the
 * Resend OTP link is turned on. Tapping Resend calls the registration endpoint again with values
 * saved in login preferences, and a successful call restarts the countdown. Submitting checks both
 * inputs and network access, then calls the verify endpoint with the stored USER_ID. On status 200
 * it saves the returned OTP status and user name and opens MainActivity as the new root of the
 * task.
 */
package vmax.com.dundigal.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.model.RegisterResponse;
import app.model.OtpResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import network.RetrofitClient;

import app.util.AppUtils;

import vmax.com.dundigal.R;
import vmax.com.dundigal.baseClasses.BaseActivity;
import vmax.com.dundigal.retrofit_service.ApiInterface;

public class OTPRegisterActivity extends BaseActivity implements View.OnClickListener {
    EditText mobileOtpInput, emailOtpInput;
    Button submitButton;
    TextView resendOtpView, countText;
    Button backButton;
    /**
     * Stays null until startCountdown runs in onCreate. The resend and failure paths call onFinish
     * on it directly, so they depend on onCreate having run first.
     */
    CountDownTimer countDownTimer = null;
    private ApiInterface apiService;

    /**
     * Lets the Resend OTP link handle clicks through this activity.
     */
    private void setResendClickListener() {
        resendOtpView.setOnClickListener(this);
    }

    /**
     * Method to start count down time
     */
    private void startCountdown() {
        // Runs for 60,000 ms and ticks every 1,000 ms. The seconds shown use integer division, so
        // 44,500 ms left shows as 44.
        countDownTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                countText.setText("will be enable in " + millisUntilFinished / 1000 + " seconds");
            }

            // Also called directly from the resend failure paths. This makes the link usable again
            // at once, without waiting for the timer.
            public void onFinish() {
                resendOtpView.setTextColor(Color.parseColor("#ff0000"));
                resendOtpView.setClickable(true);
                setResendClickListener();
            }
        }.start();
    }

    /**
     * check email OTP and mobile OTP
     *
     * @return OTP validation
     */
    private boolean validateOtpInput() {
        // Email is checked before mobile, so when both are empty only the email message is shown.
        if (TextUtils.isEmpty(emailOtpInput.getText().toString())) {
            AppUtils.showToastMessage(this, "Please enter email OTP");
            return false;
        } else if (TextUtils.isEmpty(mobileOtpInput.getText().toString())) {
            AppUtils.showToastMessage(this, "Please enter mobile OTP");
            return false;
        }
        return true;
    }

    private void submitOtp() {
        showDialog();
        // Sends the USER_ID saved by RegisterActivity or by requestRegistration, together with
        // both OTPs trimmed.
        apiService.getVerifyUser("212", getPreferLogin("USER_ID"), mobileOtpInput.getText().toString().trim(), emailOtpInput.getText().toString().trim()).enqueue(new Callback<OtpResponse>() {
            @Override
            public void onResponse(Call<OtpResponse> call, Response<OtpResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    OtpResponse otpResponse = response.body();
                    // Success needs both an HTTP success and a statusCode of 200 in the body. Any
                    // other code shows the server's message and the user stays on this screen.
                    if (otpResponse != null && otpResponse.getStatusCode() == 200) {
                        showToastMessage(otpResponse.getMessage());
                        setPreferLogin("OTP_STATUS", String.valueOf(otpResponse.getOtpStatus()));
                        setPreferLogin("USER_NAME", otpResponse.getUsername());
                        setPreferLogin("UN_KNOWN", "2");
                        Intent intent = new Intent(OTPRegisterActivity.this, MainActivity.class);
                        // These flags clear the existing task, so MainActivity becomes its root
                        // and Back cannot return to the OTP or registration screens.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        showToastMessage(otpResponse.getMessage());
                    }
                } else {
                    showToastMessage((response.message()));
                }
                // Reached on every branch of onResponse, so the dialog opened by showDialog is
                // always dismissed.
                dismissDialog();
            }

            @Override
            public void onFailure(Call<OtpResponse> call, Throwable t) {
                showToastMessage(t.getMessage());
                dismissDialog();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_o_t_p_register);
        mobileOtpInput = findViewById(R.id.et_mobile_no);
        emailOtpInput = findViewById(R.id.et_e_mail);
        submitButton = findViewById(R.id.log_up_button);
        resendOtpView = findViewById(R.id.resent_otp);
        countText = findViewById(R.id.count_txt);
        backButton = findViewById(R.id.back_button);
        apiService = RetrofitClient.getClient().create(ApiInterface.class);
        // Starting here keeps Resend unusable for the first 60 seconds after the screen opens.
        startCountdown();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                if (validateOtpInput()) {
                    //To check internet is available or not
                    boolean connected = isNetworkAvailable();
                    if (connected) {
                        submitOtp();
                    } else {
                        showToastMessage("Please connect internet.....");
                    }
                }
            }
        });
    }

    /**
     * Method to register a user in server.
     */
    private void requestRegistration(String mobile, String userName, String email, String loginStatus, String id) {
        showDialog();
        apiService.getRegisterUser("212", mobile, userName,
                email, loginStatus, id).enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    RegisterResponse registerResponse = response.body();
                    if (registerResponse != null && registerResponse.getStatusCode() == 200) {
                        // Starts a new timer and stores it in countDownTimer, so Resend stays
                        // disabled for another 60 seconds.
                        startCountdown();
                        setPreferLogin("USER_ID", registerResponse.getUserId());
                        setPreferLogin("USER_TYPE", registerResponse.getUserType());
                        setPreferLogin("ULBID", registerResponse.getUlbid());
                    } else {
                        countDownTimer.onFinish();
                    }
                    showToastMessage(registerResponse.getMsg());
                } else {
                    showToastMessage((response.message()));
                    countDownTimer.onFinish();
                }
                dismissDialog();
            }

            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                showToastMessage(t.getMessage());
                countDownTimer.onFinish();
                dismissDialog();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the Resend OTP link is handled. Any other view id does nothing.
        int id = view.getId();
        switch (id) {
            case R.id.resent_otp:
                // The inputs are cleared because a resend issues new codes.
                emailOtpInput.setText("");
                mobileOtpInput.setText("");
                resendOtpView.setTextColor(Color.parseColor("#B6B8BD"));
                // The link is greyed out and made unclickable before the request, so repeated taps
                // do not send more requests. Every failure path turns it back on through onFinish.
                resendOtpView.setClickable(false);
                if (AppUtils.isNetworkAvailable(this)) {
                    // The stored USER_ID preference is passed as the mobile argument. The other
                    // values come from the preferences that RegisterActivity saved.
                    requestRegistration(getPreferLogin("USER_ID"),
                            getPreferLogin("USER_NAME"),
                            getPreferLogin("USER_MAIL"),
                            getPreferLogin("LOGIN_STATUS"),
                            getPreferLogin("ID"));
                } else {
                    AppUtils.showToastMessage(this, "Please connect internet ");
                    countDownTimer.onFinish();
                }
                break;
        }
    }
}
