/*
 * Lets a citizen look up an application by mobile number and reference number, then opens the
 * details screen for the first match. A tap on the submit image reads and trims both inputs into
 * fields. validateInputs checks them in order, and only then does fetchApplicationStatus post them
 * through getApplicationStatus with the ulbid from the arguments. The response either raises a
 * toast or replaces the host's framelayout with ApplicationStatusDetailsFragment. A non-cancelable
 * progress dialog covers the request and is hidden at the end of each callback path and when the
 * view is destroyed.
 */
package vmax.com.dundigal.subfragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;
import java.util.regex.Pattern;

import app.model.ApplicationStatus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import network.RetrofitClient;

import vmax.com.dundigal.R;
import vmax.com.dundigal.retrofit_service.ApiInterface;

public class CitizenApplicationStatusFragment extends Fragment implements View.OnClickListener{

    private ImageView submitButton;
    private EditText mobileEdit, referenceEdit;
    private String ulbId,name,mobile, referenceNumber;
    private ApiInterface apiInterface;
    private List<ApplicationStatus> statusList;
    private ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_citizen_application_status_layout, container, false);
        // Arguments must carry mulbid; mname is read and only stored.
        ulbId = getArguments().getString("mulbid");
        name = getArguments().getString("mname");
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        // Not cancelable, so the user cannot dismiss it with Back or an outside touch while the
        // request runs.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        apiInterface = RetrofitClient.getClient().create(ApiInterface.class);
        mobileEdit = (EditText) rootView.findViewById(R.id.et_mNo);
        referenceEdit = (EditText) rootView.findViewById(R.id.et_sno);
        submitButton = (ImageView) rootView.findViewById(R.id.img_btn_submit);
        submitButton.setOnClickListener(this);
        return rootView;
    }

    // Accepts ten characters starting with 6, 7, 8 or 9
    private boolean isValidMobile(String phone) {
        boolean check;
        check = !Pattern.matches("[a-zA-Z]+", phone);
        // For example, 9876543210 passes, 98765 fails the length test, and 5123456789 fails the
        // first-digit test.
        if (phone.startsWith("9") || phone.startsWith("8") || phone.startsWith("7") || phone.startsWith("6")) {
            if (phone.length() != 10) {
                check = false;
            } else {
                check = true;
            }

            if (phone.length() < 10) {
                check = false;
            }
        } else {
            check = false;
        }
        return check;
    }

    private void fetchApplicationStatus() {
        showpDialog();
        // Argument order follows the interface: ulbId, then the reference number as ref_no, then
        // mobile.
        apiInterface.getApplicationStatus(ulbId, referenceNumber, mobile).enqueue(new Callback<List<ApplicationStatus>>() {
            @Override
            public void onResponse(Call<List<ApplicationStatus>> call, Response<List<ApplicationStatus>> response) {
                // The callback can arrive after the fragment is detached. With no activity there
                // is nothing to show, and onDestroyView has already hidden the dialog.
                if (getActivity() == null) return;
                statusList = response.body();
                // Only element 0 is checked. Codes "202" and "201" show the server's error text;
                // any other code counts as success.
                if(statusList==null || statusList.isEmpty()){
                    Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
                }
                else if(statusList.get(0).getStatusCode().equals("202")){
                    Toast.makeText(getActivity(), ""+statusList.get(0).getErrorDesc(), Toast.LENGTH_SHORT).show();
                }
                else if(statusList.get(0).getStatusCode().equals("201")){
                    Toast.makeText(getActivity(), ""+statusList.get(0).getErrorDesc(), Toast.LENGTH_SHORT).show();
                }
                else {
                    Fragment fragment = new ApplicationStatusDetailsFragment();
                    Bundle bundle = new Bundle();
                    // These keys must match what ApplicationStatusDetailsFragment reads; name is
                    // the value it uses to decide whether to show data.
                    bundle.putString("name",statusList.get(0).getPersonName());
                    bundle.putString("mNo",statusList.get(0).getMobile());
                    bundle.putString("ward_id",statusList.get(0).getWardId());
                    bundle.putString("subject",statusList.get(0).getSubject());
                    bundle.putString("date",statusList.get(0).getDateRegd());
                    bundle.putString("ctime",statusList.get(0).getCuttOfTime());
                    bundle.putString("status_desc",statusList.get(0).getGrievanceStatusDesc());
                    fragment.setArguments(bundle);
                    // Replacing the content of framelayout and adding to the back stack lets Back
                    // return to this form. commitAllowingStateLoss avoids the exception a plain
                    // commit throws once the activity has saved its state.
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.framelayout, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commitAllowingStateLoss();
                }
                // Runs after every branch above, so the dialog closes whether the lookup succeeded
                // or failed.
                hidepDialog();

            }

            @Override
            public void onFailure(Call<List<ApplicationStatus>> call, Throwable t) {
                // The dialog is hidden before the activity check here, unlike in onResponse.
                hidepDialog();
                if (getActivity() == null) return;
                Log.d("","the cause of crash "+t.getMessage());
                Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void submitForm() {
        // Stored in fields because fetchApplicationStatus reads them instead of taking parameters.
        mobile = mobileEdit.getText().toString().trim();
        referenceNumber = referenceEdit.getText().toString().trim();

        if (validateInputs()){
            fetchApplicationStatus();
        }

    }

    private boolean validateInputs() {
        // Checks stop at the first failure, which gets the error text and focus. The mobile is
        // checked before the reference number.
        if (TextUtils.isEmpty(mobile)) {
            mobileEdit.setError("Please Enter mobile ");
            mobileEdit.requestFocus();
            return false;
        } else if (!isValidMobile(mobile)) {
            mobileEdit.setError("Please enter valid mobile number ");
            mobileEdit.requestFocus();
            return false;
        } else if(TextUtils.isEmpty(referenceNumber)){
            referenceEdit.setError("Please Enter Reference number");
            referenceEdit.requestFocus();
            return false;
        } else{
            // Both error markers are cleared only once every check passes.
            referenceEdit.setError(null);
            mobileEdit.setError(null);

        }

        return true;
    }

    @Override
    public void onClick(View view) {
        // The id check means only the submit image starts a lookup.
        if(view.getId() == R.id.img_btn_submit){
            submitForm();
        }
    }

    @Override
    public void onDestroyView() {
        // Dismissing here stops the dialog from outliving the view when the user leaves
        // mid-request.
        super.onDestroyView();
        hidepDialog();
    }

    /**
     * The isShowing check makes a repeated call do nothing instead of showing the dialog again.
     */
    protected void showpDialog() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    protected void hidepDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

}
