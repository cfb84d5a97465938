/*
 * Shows the registration form with user name, mobile number and an optional email, and sends it to
 * the register endpoint. It works in one of two modes, chosen by the LOGIN_STATUS preference. With
 * "1" it becomes a Confirm form filled in from stored preferences. Otherwise it is a Register form
 * where the "mobile" intent extra fills in and locks the matching field. Validation runs in order:
 * name, phone, then email. On a 200 response it saves the server ids and the form values to
 * preferences. It then opens OTPRegisterActivity, which reads those values for verification and
 * resend.
 */
package vmax.com.dundigal.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.model.RegisterResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import network.RetrofitClient;

import app.util.AppUtils;

import vmax.com.dundigal.R;
import vmax.com.dundigal.baseClasses.BaseActivity;
import vmax.com.dundigal.retrofit_service.ApiInterface;

public class RegisterActivity extends BaseActivity {
    Button backButton;
    TextView loginLink;
    EditText userNameInput, mobileInput, emailInput;
    Button submitButton;
    ProgressBar progressBar;
    private ProgressDialog loadingDialog;
    private ApiInterface apiService;

    /**
     * Method to validate email address
     *
     * @return return true if email address is valid either return false
     */
    private boolean validateEmail() {
        // An empty email returns true, which makes email optional.
        String email = emailInput.getText().toString().trim();
        if (email.length() != 0) {
            if (!emailInput.getText().toString().trim().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+")) {
                AppUtils.showToastMessage(getApplicationContext(), "Invalid email address");
                return false;
            }
        }
        return true;
    }

    /**
     * Method to send registration details to server
     *
     * @param mobile    mobile number
     * @param userName  user name
     * @param email     e mail
     * @param loginStatus login status
     * @param id        id
     */
    private void sendRegistration(String mobile, String userName, String email, String loginStatus, String id) {
        // Swapping the button for the progress bar stops a second submit while the request is in
        // flight. Each failure path swaps them back.
        submitButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        apiService.getRegisterUser("212", mobile, userName,
                email, loginStatus, id).enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    RegisterResponse registerResponse = response.body();
                    if (registerResponse != null && registerResponse.getStatusCode() == 200) {
                        //Success
                        showToastMessage("" + registerResponse.getMsg());
                        // OTPRegisterActivity later reads USER_ID for verification. Its resend
                        // reads USER_ID, USER_NAME, USER_MAIL, LOGIN_STATUS and ID.
                        setPreferLogin("USER_ID", registerResponse.getUserId());
                        setPreferLogin("USER_TYPE", registerResponse.getUserType());
                        setPreferLogin("ULBID", registerResponse.getUlbid());
                        setPreferLogin("USER_NAME", userNameInput.getText().toString().trim());
                        setPreferLogin("OTP", String.valueOf(registerResponse.getOtp()));
                        setPreferLogin("USER_MAIL", emailInput.getText().toString().trim());
                        setPreferLogin("OTP_STATUS", String.valueOf(registerResponse.getOtpStatus()));
                        // This activity finishes so that Back from the OTP screen does not return
                        // to the filled-in form.
                        startActivity(new Intent(RegisterActivity.this, OTPRegisterActivity.class));
                        finish();
                    } else {
                        //failure
                        submitButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        showToastMessage("" + registerResponse.getMsg());
                    }
                } else {
                    showToastMessage((response.message()));
                    submitButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                // A network failure restores the button but shows no message.
                submitButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Method to validate register form
     *
     * @return can send registration details to server
     */
    private boolean validateForm() {
        // Checks stop at the first failure, and that failure supplies the only message shown.
        if (TextUtils.isEmpty(userNameInput.getText().toString().trim())) {
            AppUtils.showToastMessage(getApplicationContext(), "Please Enter User Name");
            userNameInput.requestFocus();
            return false;
        } else if (!validatePhone()) {
            return false;
        }  else if (emailInput.getText().toString().trim().length() != 0) {
            if (!validateEmail()) {
                AppUtils.showToastMessage(getApplicationContext(), "Invalid email address");
                return false;
            }
        }
        return true;
    }

    /**
     * Method to validate phone number
     *
     * @return phone number is correct return true or false
     */
    private boolean validatePhone() {
        // Adding "" turns the Editable into a String without trimming, so spaces at either end
        // make the regex fail.
        String contact = mobileInput.getText() + "";
        if (contact.isEmpty()) {
            AppUtils.showToastMessage(getApplicationContext(), "Please Enter Contact Number");
            mobileInput.requestFocus();
            return false;
        } else
            if (contact.length() > 10 || !contact.matches("^[6789]\\d{9}$")) {
            AppUtils.showToastMessage(getApplicationContext(), "Please Enter valid phone number");
            mobileInput.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        backButton = findViewById(R.id.back_button);
        loginLink = findViewById(R.id.account_button);
        userNameInput = findViewById(R.id.et_user_name);
        mobileInput = findViewById(R.id.et_mobile_no);
        emailInput = findViewById(R.id.et_e_mail);
        submitButton = findViewById(R.id.log_up_button);
        progressBar = findViewById(R.id.progress);
        loadingDialog = new ProgressDialog(getApplicationContext());
        loadingDialog.setMessage("Loading...");
        loadingDialog.setCancelable(true);
        apiService = RetrofitClient.getClient().create(ApiInterface.class);
        loginLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, Login.class);
                // If Login is already in the task, the activities above it are removed and it is
                // brought to the front instead of a new copy being created.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This one extra may hold either a phone number or an email address. It is treated as an
        // email when it contains "@".
        String mobileOrEmail = getIntent().getStringExtra("mobile");

        // In confirm mode the fields are filled from stored preferences and left editable. The
        // mobile field shows the stored USER_ID, and any intent extra then overwrites the matching
        // field.
        if (getPreferLogin("LOGIN_STATUS").equals("1")) {
            submitButton.setText("Confirm");
            userNameInput.setText("" + getPreferLogin("USER_NAME"));
            emailInput.setText("" + getPreferLogin("USER_MAIL"));
            mobileInput.setText("" + getPreferLogin("USER_ID"));
            emailInput.setEnabled(true);
            mobileInput.setEnabled(true);
            if (mobileOrEmail != null && mobileOrEmail.contains("@")) {
                emailInput.setText(mobileOrEmail);

            } else if (mobileOrEmail != null) {
                mobileInput.setText(mobileOrEmail);
            }
        } else {
            // In register mode only the field that came from the intent is filled in, and it is
            // locked so that value cannot be changed.
            if (mobileOrEmail != null && mobileOrEmail.contains("@")) {
                emailInput.setText(mobileOrEmail);
                emailInput.setEnabled(false);
            } else if (mobileOrEmail != null) {
                mobileInput.setText(mobileOrEmail);
                mobileInput.setEnabled(false);
            }
            submitButton.setText("Register");
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                if (validateForm()) {
                    //To check internet is available or not
                    boolean connected = isNetworkAvailable();
                    if (connected) {
                        // Confirm mode sends the stored LOGIN_STATUS and ID. Register mode sends
                        // empty strings for both.
                        if (getPreferLogin("LOGIN_STATUS").equals("1")) {
                            sendRegistration(mobileInput.getText().toString().trim(),
                                    userNameInput.getText().toString().trim(),
                                    emailInput.getText().toString().trim()
                                    , getPreferLogin("LOGIN_STATUS"),
                                    getPreferLogin("ID"));
                        } else {
                            sendRegistration(mobileInput.getText().toString().trim(),
                                    userNameInput.getText().toString().trim(),
                                    emailInput.getText().toString().trim(), "", "");
                        }
                    } else {
                        showToastMessage("Please connect internet.....");
                    }
                }
            }
        });
    }
}
