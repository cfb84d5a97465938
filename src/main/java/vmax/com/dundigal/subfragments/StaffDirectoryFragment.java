/*
 * Lists a municipality's staff by department. When the view is created, the departments load into
 * a spinner and the index passed as "pos" is preselected. Each selection requests that
 * department's employees and shows them in the RecyclerView. deptIds and deptNames are filled in
 * step, so a spinner position indexes both, and one progress dialog covers both requests.
 */
package vmax.com.dundigal.subfragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.adapter.StaffDetailsAdapter;
import app.model.Department;
import app.model.EmployeeInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import network.RetrofitClient;
import vmax.com.dundigal.R;
import vmax.com.dundigal.retrofit_service.ApiInterface;

public class StaffDirectoryFragment extends Fragment {

    private Spinner deptSpinner;
    private RecyclerView recyclerView;
    private StaffDetailsAdapter staffAdapter;
    private List<Department> deptList;
    private List<EmployeeInfo> staffList;
    private String selectedDeptId, municipalId,moduleName;
    private ArrayList<String> deptIds = new ArrayList<>(), deptNames = new ArrayList<>();
    private ApiInterface apiService;
    private ProgressDialog progressDialog;
    /**
     * Department index taken from the arguments. It is applied to the spinner only after the
     * department list arrives.
     */
    private int position;

    public StaffDirectoryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_staff_details_layout, container, false);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        apiService = RetrofitClient.getClient().create(ApiInterface.class);
        municipalId = getArguments().getString("mulbid");
        moduleName=getArguments().getString("mname");
        // getInt gives 0 when "pos" is absent, which selects the first department.
        position=getArguments().getInt("pos");
        recyclerView = view.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        deptSpinner = view.findViewById(R.id.sp_dept);
        loadDepartments();
        deptSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // This position is the listener parameter, not the field of the same name. It is
                // the spinner index the user or setSelection chose.
                selectedDeptId = deptIds.get(position);


                // Every selection, including the automatic one after the adapter is set, starts a
                // new staff request.
                loadStaffDetails(selectedDeptId, municipalId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        return view;
    }

    private void loadDepartments() {
        showpDialog();
        Call<List<Department>> call = apiService.getStaffDirectoryList(municipalId);
        call.enqueue(new Callback<List<Department>>() {
            @Override
            public void onResponse(Call<List<Department>> call, Response<List<Department>> response) {
                if (getActivity() == null) return;
                deptList = response.body();
                if (deptList == null) {
                    hidepDialog();
                    Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The lists are cleared first, so a second load (the view is made again when the
                // screen comes back from the back stack) does not append duplicate departments.
                deptIds.clear();
                deptNames.clear();
                for (int i = 0; i < deptList.size(); i++) {
                    deptIds.add(deptList.get(i).getDeptId());
                    deptNames.add(deptList.get(i).getDeptDesc());
                }
                deptSpinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, deptNames));
                // The preselection must come after setAdapter, since there are no items to select
                // before it. The resulting selection change fires the listener and loads that
                // department's staff.
                deptSpinner.setSelection(position);
                hidepDialog();
            }

            @Override
            public void onFailure(Call<List<Department>> call, Throwable t) {
                hidepDialog();
                if (getActivity() == null) return;
                Log.d("", "the cause of crash " + t.getMessage());
                Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadStaffDetails(String selectedDeptId, String municipalId) {
        showpDialog();
        // The department id comes first and the municipality second, the reverse of the order used
        // by loadStaffDetails' own caller fields.
        Call<List<EmployeeInfo>> call = apiService.getStaffDirectoryDetails(selectedDeptId, municipalId);
        call.enqueue(new Callback<List<EmployeeInfo>>() {
            @Override
            public void onResponse(Call<List<EmployeeInfo>> call, Response<List<EmployeeInfo>> response) {
                if (getActivity() == null) return;
                staffList = response.body();

                // A null or empty body leaves the RecyclerView as it was. Staff from the previous
                // department stay on screen and only the dialog is hidden.
                if (null != staffList && staffList.size()!=0) {
                    // A first entry whose name is "No data" marks an empty result. The server's
                    // message travels in that entry's designation field and is shown as the toast.
                    if (staffList.get(0).getEmpName().equals("No data")) {
                        // to display the error message from service
                        Toast.makeText(getActivity(), "" + staffList.get(0).getDesgDesc(), Toast.LENGTH_SHORT).show();
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        // The list is made visible again here in case an earlier "No data" reply
                        // hid it.
                        recyclerView.setVisibility(View.VISIBLE);
                        staffAdapter = new StaffDetailsAdapter(getActivity(), staffList);
                        recyclerView.setAdapter(staffAdapter);
                    }

                }
                hidepDialog();
            }

            @Override
            public void onFailure(Call<List<EmployeeInfo>> call, Throwable t) {
                hidepDialog();
                if (getActivity() == null) return;
                Log.d("", "the cause of crash " + t.getMessage());
                Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Showing is skipped when the dialog is already up, so the department and staff requests share
     * one dialog.
     */
    protected void showpDialog() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    protected void hidepDialog() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the dialog so it does not stay on screen after the view is gone while a call is
        // pending.
        hidepDialog();
    }
}
