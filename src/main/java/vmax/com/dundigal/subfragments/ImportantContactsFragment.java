/*
 * Shows a municipality's important contacts, filtered by department. When the view is created it
 * reads the municipality id and a start position from the arguments and requests the department
 * list. The response fills two parallel lists and a spinner, and choosing a spinner entry requests
 * that department's contacts for the recycler view. Both requests share one progress dialog, shown
 * before each call and closed when a response or failure arrives or when the view is destroyed.
 */
package vmax.com.dundigal.subfragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.adapter.ImportantDetailsAdapter;
import app.model.ImportantContact;
import app.model.ImportantDepartment;
import network.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vmax.com.dundigal.R;
import vmax.com.dundigal.retrofit_service.ApiInterface;

public class ImportantContactsFragment extends Fragment {
    private String ulbId,municipalityName;
    private RecyclerView recyclerView;
    private ApiInterface apiService;
    private ProgressDialog progressDialog;
    private List<ImportantContact> importantDetails;
    private ImportantDetailsAdapter detailsAdapter;
    private List<ImportantDepartment> departments;
    /**
     * Filled in step with deptNames, so index i of both lists comes from the same department; that
     * index is the spinner position, so deptIds.get(position) gives the id behind the displayed
     * name.
     */
    private ArrayList<String> deptIds=new ArrayList<>();
    private ArrayList<String> deptNames=new ArrayList<>();

    private Spinner deptSpinner;
    /**
     * Spinner index to select once departments load, read from the "posss" argument; the
     * listener's parameter of the same name shadows it.
     */
    private int position;

    public ImportantContactsFragment() {
    }


    /**
     * Shows the dialog until the call returns. A null body keeps the adapter already set.
     */
    private void fetchImportantDetails(String ulbId,String deptId) {
        showpDialog();
        apiService.getImportantDetails(ulbId,deptId)
                .enqueue(new Callback<List<ImportantContact>>() {
                    @Override
                    public void onResponse(Call<List<ImportantContact>> call, Response<List<ImportantContact>> response) {
                        // A response can arrive after the fragment has left its activity; then no
                        // view is touched and the dialog is left for onDestroyView to close.
                        if (getActivity() == null) return;
                        importantDetails = response.body();
                        if(importantDetails != null) {
                            detailsAdapter = new ImportantDetailsAdapter(getActivity(), importantDetails);
                            recyclerView.setAdapter(detailsAdapter);
                        }
                        hidepDialog();
                    }

                    @Override
                    public void onFailure(Call<List<ImportantContact>> call, Throwable t) {
                        hidepDialog();
                    }
                });
    }


    private void fetchDepartments() {
        showpDialog();
        apiService.getImportContactList(ulbId)
                .enqueue(new Callback<List<ImportantDepartment>>() {
                    @Override
                    public void onResponse(Call<List<ImportantDepartment>> call, Response<List<ImportantDepartment>> response) {
                        if (getActivity() == null) return;
                        departments = response.body();
                        if (departments == null) {
                            hidepDialog();
                            return;
                        }
                        // Clearing first keeps a repeated fetch from appending a second copy of
                        // every department.
                        deptNames.clear();
                        deptIds.clear();
                        for(int i=0; i<departments.size();i++){
                            deptIds.add(departments.get(i).getDeptId());
                            deptNames.add(departments.get(i).getDeptDesc());
                        }
                        deptSpinner.setAdapter(new ArrayAdapter<String>(getActivity(),
                                android.R.layout.simple_spinner_dropdown_item, deptNames));
                       // The spinner then reports its selection to the listener set in
                       // onCreateView, which requests the contacts for that department.
                       deptSpinner.setSelection(position);
                        hidepDialog();
                    }

                    @Override
                    public void onFailure(Call<List<ImportantDepartment>> call, Throwable t) {
                        hidepDialog();

                    }
                });
    }

    protected void hidepDialog(){
        // The isShowing guard lets both requests and onDestroyView call this in any order; the
        // first callback to arrive closes the single shared dialog even if the other request is
        // still running.
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v=inflater.inflate(R.layout.fragment_imprt_conct_details_layout, container, false);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        // Neither back nor an outside touch closes the dialog, so it stays until a callback or
        // onDestroyView hides it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // The arguments bundle must carry "mulbid", the id sent with both requests, and "posss",
        // the start index.
        Bundle b=getArguments();
        ulbId=b.getString("mulbid");
        municipalityName=b.getString("mname");
        position=b.getInt("posss");
        apiService = RetrofitClient.getClient().create(ApiInterface.class);

        recyclerView=v.findViewById(R.id.recycler_view);
        LinearLayoutManager llm=new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);

        deptSpinner=v.findViewById(R.id.sp_dept);

        // The request is asynchronous, so the selection listener set just below is in place before
        // the response fills the spinner.
        fetchDepartments();


        deptSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               String deptId =deptIds.get(position);
                fetchImportantDetails(ulbId,deptId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        return v;
    }



    protected void showpDialog() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closing the dialog here keeps a request that is still running from leaving it on screen
        // after the view is gone.
        hidepDialog();
    }
}
