/*
 * Collects an idea or suggestion through a five-field form and sends it to the server through
 * getSmartIdeaResponse, along with the stored ulb id and a device identifier. onCreateView reads
 * preferences, builds the Retrofit service and progress dialog, prefills name, mobile and email
 * when OTP_STATUS is "2", and works out deviceId. The submit tap runs submitForm, which copies the
 * trimmed text into fields, checks it with validateForm, and only then calls sendSmartIdea. The
 * server's status description appears in a non-cancelable alert, and its OK button queues a pop
 * for every back stack entry.
 */
package app.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import java.util.regex.Pattern;

import base.BaseFragment;

import app.util.PreferenceHelper;

import app.model.SmartIdeaResponse;

import network.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vmax.com.dundigal.R;
import vmax.com.dundigal.retrofit_service.ApiInterface;

public class SmartIdeaFragment extends BaseFragment {
    private EditText nameField, mobileField, emailField, addressField, suggestionField;
    private Button submitButton;
    private String municipalityName, ulbId;
    private ApiInterface apiService;
    private ProgressDialog progressDialog;
    private PreferenceHelper prefs;
    /**
     * These hold a snapshot of the trimmed form text, refreshed by submitForm on each tap.
     * sendSmartIdea and validateForm read these fields, although validateForm also re-reads the
     * mobile and email EditTexts directly.
     */
    private String deviceId, name, mobile, email, address, suggestion;

    /**
     * Back and outside touches cannot close this dialog, so OK is the only way out of it.
     */
    private void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("ALert!");
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        // popBackStack only enqueues a pop, so the count stays fixed while the
                        // loop runs and one pop is queued per entry. For example, with three
                        // entries, three pops run afterwards and the stack ends empty.
                        for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                            fm.popBackStack();
                        }

                    }
                });

        builder.create().show();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_smart_idea_layout, container, false);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        prefs = PreferenceHelper.getInstance(getActivity());
        ulbId = prefs.getPref("ulbId");
        municipalityName = prefs.getPref("municipalityName");
        apiService = RetrofitClient.getClient().create(ApiInterface.class);
        nameField = (EditText) view.findViewById(R.id.et_name_idea);
        mobileField = (EditText) view.findViewById(R.id.et_mobileNumber_idea);
        emailField = (EditText) view.findViewById(R.id.et_emailId_idea);
        addressField = (EditText) view.findViewById(R.id.et_address);
        suggestionField = (EditText) view.findViewById(R.id.et_write_idea);

        // The prefill applies only when getPreferLogin("OTP_STATUS") equals "2". The fields stay
        // editable, and submitForm reads whatever text they hold at tap time.
        if(getPreferLogin("OTP_STATUS").equals("2")) {
            nameField.setText("" +getPreferLogin("USER_NAME"));
            mobileField.setText("" +getPreferLogin("USER_ID"));
            emailField.setText("" +getPreferLogin("USER_MAIL"));
        }
        submitButton = (Button) view.findViewById(R.id.btn_submit_idea);
        // A SecurityException is swallowed, leaving deviceId at its earlier value (null if it was
        // never set). That value is still sent with the request.
        try {
            // From API level Q onward, ANDROID_ID is used directly. On older versions the
            // telephony device id is tried first, and ANDROID_ID is the fallback when that id is
            // null or empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                deviceId = Settings.Secure.getString(getActivity().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } else {

                final TelephonyManager mTelephony = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                if (mTelephony != null) {
                    deviceId = mTelephony.getDeviceId();
                }
                if (deviceId == null || deviceId.length() == 0) {
                    deviceId = Settings.Secure.getString(getActivity().getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                }
                Log.e("imeiString2", deviceId);
            }
        } catch (SecurityException ex) {

        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });
        return view;
    }

    /**
     * The form is read at tap time, so edits made after the prefill or after a failed attempt are
     * picked up. Nothing is sent unless validateForm returns true.
     */
    private void submitForm() {

        name = nameField.getText().toString().trim();
        mobile = mobileField.getText().toString().trim();
        email = emailField.getText().toString().trim();
        address = addressField.getText().toString().trim();
        suggestion = suggestionField.getText().toString().trim();
        if (validateForm()) {
            sendSmartIdea();

        }
        Log.e("msg", "" + validateForm());

    }

    private void sendSmartIdea() {
        // The progress dialog shown here is closed by the callbacks. onDestroyView also closes it
        // if the view goes away before a reply arrives.
        showDialogs();
        apiService.getSmartIdeaResponse(ulbId, name, mobile, email, address, suggestion, deviceId).enqueue(new Callback<SmartIdeaResponse>() {
            @Override
            public void onResponse(Call<SmartIdeaResponse> call, Response<SmartIdeaResponse> response) {
                // The callback can arrive after the fragment has detached. At that point
                // getActivity() is null, and the dialogs and toasts below could not be built.
                if (getActivity() == null) return;
                // body() is null on a non-2xx reply.
                SmartIdeaResponse smartIdeaResponse = response.body();
                if (smartIdeaResponse == null) {
                    dismissDialog();
                    Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.e("msg response", "" + smartIdeaResponse.getStatusDesc());
                showAlert(smartIdeaResponse.getStatusDesc());
                dismissDialog();
            }

            @Override
            public void onFailure(Call<SmartIdeaResponse> call, Throwable t) {
                dismissDialog();
                Log.d("", "the cause of crash " + t.getMessage());
                // Dismissal happens before the detached check, so the progress dialog closes even
                // when no toast can be shown.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns true when the form is valid. Fields are checked in order:
     * name, mobile, email, address, suggestion; only the first failure gets an error and focus.
     */
    private boolean validateForm() {
        View focusView = null;
        boolean valid = false;
        if (TextUtils.isEmpty(name)) {
            nameField.setError("Name should not be empty");
            focusView = nameField;
        } else if (name.length() < 3 || name.length() > 15) {
            nameField.setError("Name should be 3-15 characters long");
            focusView = nameField;
        } else if (TextUtils.isEmpty(mobile)) {

            mobileField.setError("Please Enter mobile");
            focusView = mobileField;
        } else {
            if (!isValidMobile(mobileField.getText().toString().trim())) {
                mobileField.setError("Please enter valid mobile number");

                focusView = mobileField;
            } else {

                // isValidEmail already rejects an empty string, so the isEmpty test only exits
                // earlier. The format check is Android's Patterns.EMAIL_ADDRESS.
                if (TextUtils.isEmpty(email) || !isValidEmail(emailField.getText().toString().trim())) {

                    emailField.setError("Enter please enter a valid email address");
                    focusView = emailField;
                } else if (TextUtils.isEmpty(address)) {
                    addressField.setError("Enter please enter address");
                    focusView = addressField;
                } else if (TextUtils.isEmpty(suggestion)) {
                    suggestionField.setError("Enter please enter Suggestion");
                    focusView = suggestionField;
                } else {
                    // All five errors are cleared together, and only once the whole form passes.
                    nameField.setError(null);
                    mobileField.setError(null);
                    addressField.setError(null);
                    emailField.setError(null);
                    suggestionField.setError(null);
                    valid = true;
                }

            }

        }
        // focusView is always set when valid is false, because every failing branch assigns it.
        if (!valid) {
            focusView.requestFocus();
        }
        return valid;
    }

    private boolean isValidEmail(String target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * This returns true only for a ten-character string that starts with 6, 7, 8 or 9 and is not
     * made entirely of letters. For example, "9876543210" passes, "987654321" fails on length, and
     * "5876543210" fails on its first character. The 6–14 range check falls through to the
     * exact-length test, so only length 10 ever passes.
     */
    private boolean isValidMobile(String phone) {
        boolean check = false;
        if (!Pattern.matches("[a-zA-Z]+", phone)) {

            if (phone.startsWith("9") || phone.startsWith("8") || phone.startsWith("7") || phone.startsWith("6")) {
                if (phone.length() < 6 || phone.length() > 14) {
                    check = false;

                } else {
                    if (phone.length() == 10) {
                        check = true;
                    } else {
                        check = false;
                    }
                }
            }
        }

        return check;
    }

    @Override
    public void onDestroyView() {
        // Closing the dialog here keeps it from outliving the view when the fragment is left while
        // a request is still pending.
        super.onDestroyView();
        dismissDialog();
    }
}
