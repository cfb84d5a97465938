/*
 * Checks the typed mobile number or email address, then asks the login endpoint for a one-time
 * password and routes the user by the returned status code. Validation runs in the verify button's
 * listener, which calls performLogin only for valid input when a network is available.
 * performLogin stores the response fields through setPreferLogin, and OTPActivity and later
 * screens read them back with getPreferLogin. The skip button bypasses the server entirely and
 * opens MainActivity as "Guest".
 */
package vmax.com.dundigal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.model.LoginResponse;

import network.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vmax.com.dundigal.R;
import vmax.com.dundigal.baseClasses.BaseActivity;
import vmax.com.dundigal.retrofit_service.ApiInterface;

public class Login extends BaseActivity {
    TextView createAccountText,headingText;

    Button verifyButton,skipButton;
    EditText mobileInput;
    private ApiInterface apiService;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        headingText=findViewById(R.id.heading);

        createAccountText = findViewById(R.id.create_account_button);
        verifyButton = findViewById(R.id.login_button);
        mobileInput = findViewById(R.id.et_mobile_no);
        skipButton = findViewById(R.id.skip_button);
        // The heading text comes from the stored "HEADING" preference, so it shows whatever an
        // earlier screen saved under that key.
        headingText.setText(getPreferLogin("HEADING"));
        apiService = RetrofitClient.getClient().create(ApiInterface.class);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Any press of verify sets "UN_KNOWN" to "2", even if validation then fails; the
                // skip button sets it to "1" instead.
                setPreferLogin("UN_KNOWN","2");
                String mobileOrEmail = mobileInput.getText().toString();
                boolean inputValid = false;
                if (!TextUtils.isEmpty(mobileOrEmail)) {
                    if (mobileOrEmail.matches("[0-9]+")) {
                        //check for valid mobile number
                        String mobile = mobileInput.getText() + "";
                        if (mobile.isEmpty()) {
                            showToastMessage("Please Enter Contact Number");
                            mobileInput.requestFocus();
                        } else {
                            // The pattern needs exactly ten digits with the first in 6–9, so
                            // "9876543210" passes while "5876543210" and "98765" are rejected with
                            // a toast.
                            if ((mobile.length() <= 10) && mobile.matches("^[6789]\\d{9}$")) {
                                inputValid = true;
                            } else {
                                showToastMessage("Please Enter valid phone number");
                                mobileInput.requestFocus();
                            }
                        }
                    } else {
                        if (mobileInput.getText().toString().trim().length() != 0 && !mobileInput.getText().toString().trim().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+")) {
                            showToastMessage("Please Enter valid email address");
                        } else {
                            inputValid = true;
                        }
                    }
                } else {
                    showToastMessage("Enter mobile no / mail");
                }

                if (inputValid) {
                    hideKeyboard();
                    if (isNetworkAvailable()) {
                        // Clears the profile keys before the request, so an error response or a
                        // failed call leaves them empty.
                        setPreferLogin("USER_NAME","");
                        setPreferLogin("USER_MAIL","");
                        setPreferLogin("ID","");
                        setPreferLogin("LOGIN_STATUS","");
                        // The trimmed text is passed as mobile, but performLogin reads the field
                        // again for the request and uses this argument only as the "mobile" extra
                        // sent to RegisterActivity.
                        performLogin(mobileInput.getText().toString().trim());
                    } else {
                        showToastMessage("Please connect internet.....");
                    }
                }
            }
        });
        createAccountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                startActivity(new Intent(Login.this,RegisterActivity.class));
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guest entry stores only USER_NAME and UN_KNOWN; CLEAR_TOP plus finish() removes
                // this screen, so back does not return to it.
                setPreferLogin("USER_NAME","Guest");
                setPreferLogin("UN_KNOWN","1");
                hideKeyboard();
                Intent i = new Intent(Login.this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();

            }
        });
    }
    /**
     * Shows the progress dialog, posts the fixed code "212" with the trimmed input, and handles
     * the reply on the Retrofit callback. Every path in onResponse and onFailure ends in
     * dismissDialog.
     */
    private void performLogin(final String mobile) {
        showDialog();
        apiService.getLoginUser("212", mobileInput.getText().toString().trim())
                .enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            final LoginResponse loginResponse = response.body();
                            // Status 200 means an OTP was issued: all login fields are saved so
                            // OTPActivity can read USER_ID for verification and resend.
                            if (loginResponse != null && loginResponse.getStatusCode() == 200) {
                                setPreferLogin("USER_ID", loginResponse.getUserId());
                                setPreferLogin("USER_TYPE", loginResponse.getUserType());
                                setPreferLogin("ULBID", loginResponse.getUlbid());
                                setPreferLogin("OTP", String.valueOf(loginResponse.getOtp()));
                                setPreferLogin("OTP_STATUS", String.valueOf(loginResponse.getOtpStatus()));
                                setPreferLogin("USER_NAME",loginResponse.getUserName());
                                setPreferLogin("USER_MAIL", loginResponse.getUserEmail());
                                setPreferLogin("ID",loginResponse.getId());
                                setPreferLogin("LOGIN_STATUS", String.valueOf(loginResponse.getLoginStatus()));

                                Intent i = new Intent(Login.this, OTPActivity.class);
                                startActivity(i);
                                showToastMessage(loginResponse.getMessage());
                            } else if(loginResponse.getStatusCode() == 102){
                                setPreferLogin("USER_ID", loginResponse.getUserId());
                                setPreferLogin("USER_TYPE", loginResponse.getUserType());
                                setPreferLogin("ULBID", loginResponse.getUlbid());
                                setPreferLogin("OTP", String.valueOf(loginResponse.getOtp()));

                                setPreferLogin("OTP_STATUS", String.valueOf(loginResponse.getOtpStatus()));

                                setPreferLogin("USER_NAME",loginResponse.getUserName());
                                setPreferLogin("USER_MAIL", loginResponse.getUserEmail());
                                setPreferLogin("ID",loginResponse.getId());
                                setPreferLogin("LOGIN_STATUS", String.valueOf(loginResponse.getLoginStatus()));

                                if(loginResponse.getLoginStatus()==1){
                                    Intent i = new Intent(Login.this, RegisterActivity.class);
                                    i.putExtra("mobile",mobile);
                                    startActivity(i);
                                    showToastMessage(loginResponse.getMessage());
                                }

                            }
                            else {
                                // Any other status code sends the user to registration with the
                                // typed value prefilled through the "mobile" extra.
                                hideKeyboard();
                                Intent i = new Intent(Login.this, RegisterActivity.class);
                                i.putExtra("mobile",mobile);
                                startActivity(i);
                            }
                        } else {
                            // HTTP errors and empty bodies only show the HTTP status message; no
                            // navigation happens.
                            showToastMessage(response.message());
                        }
                        dismissDialog();
                    }

                    @Override
                    public void onFailure(@NonNull Call<LoginResponse> call, @NonNull Throwable t) {
                        // Network or parsing failures show the exception message and stop the
                        // spinner.
                        showToastMessage(t.getMessage());
                        dismissDialog();
                    }

                });
    }
}
