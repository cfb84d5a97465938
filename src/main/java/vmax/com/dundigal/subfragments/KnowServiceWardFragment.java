/*
 * Lets the user pick a ward and then a street of a municipality, and lists the service staff for
 * that pair. Loading runs as a chain: creating the view requests wards, a ward selection stores
 * its id and requests that ward's streets, and a street selection requests staff using the stored
 * ward id with the street id. Ids and display names sit in parallel lists whose index matches the
 * spinner position, and an id that parses to 0 is treated as a prompt entry rather than a real
 * choice. One non-cancelable progress dialog covers every request, and a missing body or a failed
 * call ends in a toast.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.adapter.WardDetailsAdapter;
import app.model.ComplaintDetailsResponse;
import app.model.Street;
import app.model.WardInfo;
import network.RetrofitClient;
import app.util.SnackBarUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vmax.com.dundigal.R;
import vmax.com.dundigal.retrofit_service.ApiInterface;

public class KnowServiceWardFragment extends Fragment {
    /**
     * selectedWardId is written by the ward listener and read by the street listener, so a ward
     * must have been chosen before a street selection can ask for staff.
     */
    private String ulbId,municipalityName,selectedWardId,selectedStreetId;
    private RecyclerView recyclerView;
    private ApiInterface apiService;
    private ProgressDialog progressDialog;
    private List<ComplaintDetailsResponse.ServiceDetail> serviceStaff;
    private WardDetailsAdapter staffAdapter;
    private List<WardInfo> wards;
    /**
     * Kept parallel to wardNames, with index i of each taken from the same ward, so the spinner
     * position picks the matching id.
     */
    private List<String> wardIds =new ArrayList<>();
    private List<String> wardNames =new ArrayList<>();
    private List<Street> streets;
    /**
     * Kept parallel to streetNames in the same way, with the spinner position as the shared index.
     */
    private List<String> streetIds =new ArrayList<>();
    private List<String> streetNames =new ArrayList<>();


    private Spinner wardSpinner,streetSpinner;


    public KnowServiceWardFragment() {
    }

    /**
     * Staff are shown only when the first entry has every displayed field non-null. Otherwise, and
     * for an empty or missing list, the list is hidden and a toast is shown.
     */
    private void fetchServiceWardDetails(String ulbId,String wardId,String streetId) {
       showpDialog();
        apiService.getKnowServiceWardDetails(ulbId,wardId,streetId)
                .enqueue(new Callback<ComplaintDetailsResponse>() {
                    @Override
                    public void onResponse(Call<ComplaintDetailsResponse> call, Response<ComplaintDetailsResponse> response) {
                        // A response that arrives after the fragment has left its activity is
                        // dropped without touching any view.
                        if (getActivity() == null) return;
                        ComplaintDetailsResponse complaintDetailsResponse = response.body();

                        serviceStaff = complaintDetailsResponse != null ? complaintDetailsResponse.getServices() : null;
                        // The size is logged as 0 when no list came back.
                        Log.e("msg","size: "+ (serviceStaff != null ? serviceStaff.size() : 0));

                        if(serviceStaff != null && serviceStaff.size()>0) {
                            if(serviceStaff.get(0).getEmpName()!=null && serviceStaff.get(0).getDesignation()!=null
                                    && serviceStaff.get(0).getMobile()!=null && serviceStaff.get(0).getWard()!=null
                                    && serviceStaff.get(0).getStreet()!=null&&serviceStaff.get(0).getServiceName()!=null
                                    && serviceStaff.get(0).getDevision()!=null){

                                // Only entry 0 is checked; the adapter receives the whole list,
                                // later entries included.
                                staffAdapter = new WardDetailsAdapter(getActivity(), serviceStaff);
                                recyclerView.setAdapter(staffAdapter);
                            }
                            else {
                                // The list stays GONE after this; only a street selection with a
                                // non-zero id makes it VISIBLE again.
                                recyclerView.setVisibility(View.GONE);
                                Toast.makeText(getActivity(), "No Data Available ", Toast.LENGTH_SHORT).show();
                            }

                        }
                        else {
                            recyclerView.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), "No Data Available ", Toast.LENGTH_SHORT).show();
                        }
                        hidepDialog();
                    }

                    @Override
                    public void onFailure(Call<ComplaintDetailsResponse> call, Throwable t) {
                       // The dialog is closed before the activity check so it goes away even when
                       // the fragment has been detached.
                       hidepDialog();
                        if (getActivity() == null) return;
                        Log.d("", "the cause of crash " + t.getMessage());
                        //Displays the message at UI layer.
                        Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void fetchStreets(String wardId) {
        showpDialog();
        apiService.getComplaintCategoryStreetList(ulbId,wardId)
                .enqueue(new Callback<List<Street>>() {
                    @Override
                    public void onResponse(Call<List<Street>> call, Response<List<Street>> response) {
                        if (getActivity() == null) return;
                       streets = response.body();
                        // On a null body the street lists and spinner keep their previous
                        // contents, so the spinner can still show the streets of the earlier ward.
                        if (streets == null) {
                            hidepDialog();
                            Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Cleared before refilling so a new ward's streets replace the old ones
                        // instead of extending them.
                        streetIds.clear();
                        streetNames.clear();
                        for(int i = 0; i< streets.size(); i++){
                            streetIds.add(streets.get(i).getStreetId());
                            streetNames.add(streets.get(i).getStreetDesc());
                        }
                        // The new adapter resets the spinner's selection, and the street listener
                        // then runs with the new street lists.
                        streetSpinner.setAdapter(new ArrayAdapter<String>(getActivity(),
                                android.R.layout.simple_spinner_dropdown_item, streetNames));
                        hidepDialog();
                    }

                    @Override
                    public void onFailure(Call<List<Street>> call, Throwable t) {
                       hidepDialog();
                        if (getActivity() == null) return;
                        Log.d("", "the cause of crash " + t.getMessage());
                        //Displays the message at UI layer.
                        Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
                    }
                });
    }



    private void fetchWards() {
       showpDialog();
        apiService.getComplaintCategoryWardList(ulbId)
                .enqueue(new Callback<List<WardInfo>>() {
                    @Override
                    public void onResponse(Call<List<WardInfo>> call, Response<List<WardInfo>> response) {
                        if (getActivity() == null) return;
                        wards = response.body();
                        // With a null body no ward is ever selected, so streets and staff are
                        // never requested for this view.
                        if (wards == null) {
                            hidepDialog();
                            Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        wardNames.clear();
                        wardIds.clear();
                        for(int i=0; i<wards.size();i++){
                           Log.e("msg", ""+wards.get(i).getWardDesc());
                            wardIds.add(wards.get(i).getWardId());
                            wardNames.add(wards.get(i).getWardDesc());
                        }
                        wardSpinner.setAdapter(new ArrayAdapter<String>(getActivity(),
                                android.R.layout.simple_spinner_dropdown_item, wardNames));
                       hidepDialog();
                    }

                    @Override
                    public void onFailure(Call<List<WardInfo>> call, Throwable t) {
                        hidepDialog();
                        if (getActivity() == null) return;
                        Log.d("", "the cause of crash " + t.getMessage());
                        //Displays the message at UI layer.
                        Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    protected void hidepDialog(){
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v=inflater.inflate(R.layout.fragment_know_service_ward_layout, container, false);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        // Neither back nor an outside touch closes the dialog; it stays until a callback or
        // onDestroyView hides it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // The arguments bundle must carry "mulbid", sent with every request; "muyname" is read as
        // well.
        Bundle b=getArguments();
        ulbId=b.getString("mulbid");
        municipalityName=b.getString("muyname");
        apiService = RetrofitClient.getClient().create(ApiInterface.class);
        wardSpinner=v.findViewById(R.id.sp_ward);
        streetSpinner=v.findViewById(R.id.sp_street);

        recyclerView=v.findViewById(R.id.recycler_view);
        LinearLayoutManager llm=new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);

        // The request is asynchronous, so both selection listeners below are set before the
        // response fills the ward spinner.
        fetchWards();

        wardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedWardId =wardIds.get(position);
                // Integer.valueOf parses the id text and the result is unboxed for the comparison,
                // so "0" and "00" both count as the prompt entry.
                if(Integer.valueOf(selectedWardId)==0){
                   SnackBarUtil.showSnackBar(wardSpinner,"Select Ward");
                    recyclerView.setVisibility(View.GONE);
                }
                // Streets are fetched even for the placeholder ward id 0; the street lists are
                // then refilled by the response.
                fetchStreets(selectedWardId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        streetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is valid for streetIds because fetchStreets builds the spinner
                // adapter from streetNames in the same loop.
                selectedStreetId =streetIds.get(position);
                if(Integer.valueOf(selectedStreetId)==0){
                    SnackBarUtil.showSnackBar(wardSpinner,"Select Street");
                    recyclerView.setVisibility(View.GONE);
                }
                else {
                    // The list is made visible before the request because an earlier empty result
                    // may have hidden it, and fetchServiceWardDetails never shows it again.
                    recyclerView.setVisibility(View.VISIBLE);
                    fetchServiceWardDetails(ulbId,selectedWardId,selectedStreetId);
                }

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
