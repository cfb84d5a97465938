/*
 * Gives fragments a progress dialog that is created lazily and cannot be cancelled, plus read
 * access to the login store, both built on the host activity.
 */
package base;

import android.app.ProgressDialog;

import androidx.fragment.app.Fragment;

import app.util.PreferenceHelper;

/**
 * Shared helpers for the fragments: the login preference store and a progress dialog.
 */
public class BaseFragment extends Fragment {

    private ProgressDialog progressDialog;

    public String getPreferLogin(String key) {
        // The context comes from getActivity(), so call this only while the fragment is attached.
        return PreferenceHelper.getInstance(getActivity()).getPreferLogin(key);
    }

    public void showDialogs() {
        // One dialog per fragment is built on first use and reused afterwards, so repeated show
        // calls do not stack dialogs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
