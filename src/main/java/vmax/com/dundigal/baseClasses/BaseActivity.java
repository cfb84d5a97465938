/*
 * Activities extend this to get one progress dialog per activity, keyboard hiding, toasts through
 * AppUtils, a connectivity check that also toasts when offline, and access to the PreferenceHelper
 * stores. The dialog is the only state kept; the preference and network calls go through the
 * static helpers each time.
 */
package vmax.com.dundigal.baseClasses;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;
import app.util.PreferenceHelper;

/**
 * Shared helpers for the activities: progress dialog, keyboard, toasts, connectivity and the
 * login preference store. It sets no content view.
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    public void showDialog() {
        // Built on first use and then reused, so calling showDialog before each request and
        // dismissDialog in each callback keeps a single dialog on screen.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void dismissDialog() {
        // The isShowing check makes extra dismiss calls harmless, for example when two requests
        // finish one after the other.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        // Only a focused view has a window token to pass, so with nothing focused the keyboard is
        // left as it is.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public void showToastMessage(String message) {
        AppUtils.showToastMessage(this, message);
    }

    public boolean isNetworkAvailable() {
        boolean connected = AppUtils.isNetworkAvailable(this);
        if (!connected) {
            // The toast is shown here, so a caller that also toasts on false shows two messages.
            showToastMessage("No internet connection");
        }
        return connected;
    }

    public String getPreferLogin(String key) {
        return PreferenceHelper.getInstance(this).getPreferLogin(key);
    }

    public void setPreferLogin(String key, String value) {
        PreferenceHelper.getInstance(this).setPreferLogin(key, value);
    }

    public void clearAllPreference() {
        // Clears only the app settings file; the login file needs clearLoginPreference.
        PreferenceHelper.getInstance(this).clearPref();
    }

    public void clearLoginPreference() {
        PreferenceHelper.getInstance(this).clearPreferLogin();
    }
}
