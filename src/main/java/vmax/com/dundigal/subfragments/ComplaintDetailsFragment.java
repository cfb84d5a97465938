/*
 * Shows, for the municipality named in the fragment arguments, the staff handling one complaint
 * type in a chosen ward and street. Three spinners form a cascade. The complaint types load when
 * the view is made, choosing a type loads the wards, choosing a ward loads its streets, and
 * choosing a street requests the service details shown in the RecyclerView. Each spinner's id list
 * is filled in step with its name list, so a spinner position indexes both. All four requests
 * share one progress dialog and the selected-id fields, so the details request uses whichever
 * complaint and ward were picked last.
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

import app.adapter.WardDetailsAdapter;
import app.model.ComplaintDetailsResponse;
import app.model.ComplaintType;
import app.model.Street;
import app.model.WardInfo;
import app.util.SnackBarUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import network.RetrofitClient;
import vmax.com.dundigal.R;
import vmax.com.dundigal.retrofit_service.ApiInterface;

public class ComplaintDetailsFragment extends Fragment {

    private Spinner streetSpinner, complaintSpinner, wardSpinner;
    private RecyclerView recyclerView;
    private WardDetailsAdapter serviceDetailAdapter;
    private List<ComplaintType> complaintList;
    private List<WardInfo> wardList;
    private List<Street> streetList;
    private List<ComplaintDetailsResponse.ServiceDetail> serviceDetails;
    private String municipalId,municipalName;
    /**
     * Last ids picked in each spinner; the street listener passes all three to the details
     * request, so each must already have been set by an earlier selection.
     */
    private String selectedComplaintId, selectedWardId,selectedStreetId;
    private ApiInterface apiService;
    private ProgressDialog progressDialog;
    /**
     * Parallel lists: index i of a names list is the label shown at spinner position i, and index
     * i of the matching ids list is the id sent to the server for it.
     */
    private List<String> complaintIds=new ArrayList<>(), complaintNames=new ArrayList<>(),streetNames=new ArrayList<>(),streetIds=new ArrayList<>();
 private List<String>  wardNames = new ArrayList<>(), wardIds = new ArrayList<>();
    public ComplaintDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_service_person_layout, container, false);
        // The fragment must be created with an arguments bundle holding "mulbid"; otherwise
        // getArguments() returns null and this line throws before the view exists.
        municipalId=getArguments().getString("mulbid");
        municipalName=getArguments().getString("muyname");
        recyclerView = view.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        // The dialog cannot be dismissed by the user, so it stays until hidepDialog runs from a
        // callback or from onDestroyView.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        apiService = RetrofitClient.getClient().create(ApiInterface.class);
        complaintSpinner = view.findViewById(R.id.sp_comp);
        streetSpinner = view.findViewById(R.id.sp_street);
        wardSpinner = view.findViewById(R.id.sp_ward);

        // Only the complaint list is requested here; the wards, streets and details follow from
        // the spinner listeners set up below.
        fetchComplaintList();

        // An Android Spinner reports position 0 as selected once it gets an adapter with items.
        // Loading the complaint list therefore also calls fetchWardList for the first type, and
        // the same effect carries the chain on to streets and details without a user tap.
        complaintSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                selectedComplaintId = complaintIds.get(position);
                // The ward request depends only on municipalId. Each new complaint type still
                // reloads and resets the ward spinner, which cascades down to streets and details
                // again.
                fetchWardList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        wardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                selectedWardId = wardIds.get(position);

                // An id that parses to 0 is the placeholder entry. For example, "0" shows the
                // prompt and hides the list, but streets are still fetched with ward "0" so the
                // street spinner is refreshed rather than left with the previous ward's streets.
                if (Integer.valueOf(selectedWardId)==0){
                    SnackBarUtil.showSnackBar(wardSpinner,"Select Ward");
                    recyclerView.setVisibility(View.GONE);
                    fetchStreetList(selectedWardId);
                }
                else {
                    fetchStreetList(selectedWardId);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        streetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                selectedStreetId=streetIds.get(position);  
                // A street id of 0 hides the list and makes no details request. Any other id sends
                // the municipality, ward, complaint and street together.
                if (Integer.valueOf(selectedStreetId)==0){
                    SnackBarUtil.showSnackBar(wardSpinner,"Select Street");
                    recyclerView.setVisibility(View.GONE);

                }
                else {

                    recyclerView.setVisibility(View.VISIBLE);
                    fetchComplaintDetails(municipalId,selectedWardId,selectedComplaintId,selectedStreetId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the dialog so it does not outlive the view while a request is still pending.
        hidepDialog();
    }
     private void fetchComplaintList(){
         showpDialog();
         Call<List<ComplaintType>> call = apiService.getServiceComplaintList(municipalId);
         call.enqueue(new Callback<List<ComplaintType>>() {
             @Override
             public void onResponse(Call<List<ComplaintType>> call, Response<List<ComplaintType>> response) {
                 // A response can arrive after the fragment has left its activity. In that case it
                 // returns without touching the views; the dialog was already hidden in
                 // onDestroyView.
                 if (getActivity() == null) return;
                 complaintList=response.body();
                 if (complaintList == null) {
                     hidepDialog();
                     Toast.makeText(getActivity(),"error user",Toast.LENGTH_SHORT).show();
                     return;
                 }
                 // Both lists are cleared before refilling, so a repeat load replaces the entries
                 // instead of appending to them and the ids stay aligned with the spinner
                 // positions.
                 complaintIds.clear();
                 complaintNames.clear();
                 for (int i=0;i<complaintList.size();i++){
                     complaintIds.add(complaintList.get(i).getCsId());
                     complaintNames.add(complaintList.get(i).getCsDesc());
                 }
                 // Setting a new adapter resets the selection to position 0, which triggers the
                 // complaint listener and the ward request.
                 complaintSpinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, complaintNames));
                 hidepDialog();
             }

             @Override
             public void onFailure(Call<List<ComplaintType>> call, Throwable t) {
                 // The dialog is hidden before the activity check, so a failure still dismisses it
                 // when the fragment is detached.
                 hidepDialog();
                 if (getActivity() == null) return;
                 Log.d("","the cause of crash "+t.getMessage());
                 Toast.makeText(getActivity(),"error user",Toast.LENGTH_SHORT).show();
             }
         });

     }
    /**
     * The parameters shadow the fields of the same names. The street listener passes the fields,
     * so the values are those selected at that moment.
     */
    private void fetchComplaintDetails(String municipalId, String selectedWardId, String selectedComplaintId,String stId) {
        showpDialog();
        Call<ComplaintDetailsResponse> call = apiService.getComplaintServiceDetails(municipalId, selectedWardId, selectedComplaintId,stId);
        call.enqueue(new Callback<ComplaintDetailsResponse>() {
            @Override
            public void onResponse(Call<ComplaintDetailsResponse> call, Response<ComplaintDetailsResponse> response) {
                if (getActivity() == null) return;
                ComplaintDetailsResponse complaintDetailsResponse = response.body();
                serviceDetails = complaintDetailsResponse == null ? null : complaintDetailsResponse.getServices();
                // A missing body, a missing or empty list, or a first entry with any null field
                // counts as "no data" for the whole list.
                if (serviceDetails != null && serviceDetails.size() > 0 &&
                        serviceDetails.get(0).getEmpName()!=null && serviceDetails.get(0).getDesignation()!=null &&
                        serviceDetails.get(0).getMobile()!=null && serviceDetails.get(0).getWard()!=null && serviceDetails.get(0).getStreet()!=null && serviceDetails.get(0).getServiceName()!=null && serviceDetails.get(0).getDevision()!=null) {
                    Log.e("msg","size: "+serviceDetails.size());
                    // A new adapter is built for each response, replacing whatever the list showed
                    // for the previous street.
                    serviceDetailAdapter = new WardDetailsAdapter(getActivity(), serviceDetails);
                    recyclerView.setAdapter(serviceDetailAdapter);
                    serviceDetailAdapter.notifyDataSetChanged();
                    recyclerView.scheduleLayoutAnimation();
                }
                else {
                    // The list is hidden only here. The street listener makes it visible again on
                    // the next non-placeholder pick.
                    recyclerView.setVisibility(View.GONE);
                    Toast.makeText(getActivity(),"No Data Available ", Toast.LENGTH_SHORT).show();
                }
                hidepDialog();
            }

            @Override
            public void onFailure(Call<ComplaintDetailsResponse> call, Throwable t) {
                hidepDialog();
                if (getActivity() == null) return;
                Log.d("","the cause of crash "+t.getMessage());
                Toast.makeText(getActivity(),"error user",Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Loads the streets of one ward into the street spinner. Replacing the adapter fires the
     * street listener for position 0, which either hides the list or requests details.
     */
    private void fetchStreetList(String selectedWardId) {
        showpDialog();
        Call<List<Street>> call = apiService.getComplaintCategoryStreetList(municipalId, selectedWardId);
        call.enqueue(new Callback<List<Street>>() {
            @Override
            public void onResponse(Call<List<Street>> call, Response<List<Street>> response) {
                if (getActivity() == null) return;
                streetList = response.body();
                if (streetList == null) {
                    hidepDialog();
                    Toast.makeText(getActivity(),"error user",Toast.LENGTH_SHORT).show();
                    return;
                }
                streetIds.clear();
                streetNames.clear();
                for (int i = 0; i < streetList.size(); i++) {
                    streetIds.add(streetList.get(i).getStreetId());
                    streetNames.add(streetList.get(i).getStreetDesc());

                }
                streetSpinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, streetNames));
                hidepDialog();
            }

            @Override
            public void onFailure(Call<List<Street>> call, Throwable t) {
                hidepDialog();
                if (getActivity() == null) return;
                Log.d("","the cause of crash "+t.getMessage());
                Toast.makeText(getActivity(),"error user",Toast.LENGTH_SHORT).show();
            }
        });
    }


     /**
      * Loads the municipality's wards into the ward spinner. Setting the adapter selects position
      * 0 and so starts a street request for that ward.
      */
     private void fetchWardList(){
         showpDialog();
         Call<List<WardInfo>> call=apiService.getComplaintCategoryWardList(municipalId);
         call.enqueue(new Callback<List<WardInfo>>() {
             @Override
             public void onResponse(Call<List<WardInfo>> call, Response<List<WardInfo>> response) {
                 if (getActivity() == null) return;
                 wardList=response.body();
                 if (wardList == null) {
                     hidepDialog();
                     Toast.makeText(getActivity(),"error user",Toast.LENGTH_SHORT).show();
                     return;
                 }
                 wardNames.clear();
                 wardIds.clear();
                 for (int i=0;i<wardList.size();i++){
                     Log.e("msg",""+wardList.get(i).getWardDesc());
                     wardIds.add(wardList.get(i).getWardId());
                     wardNames.add(wardList.get(i).getWardDesc());
                 }
                 wardSpinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, wardNames));
                 hidepDialog();
             }

             @Override
             public void onFailure(Call<List<WardInfo>> call, Throwable t) {
                 hidepDialog();
                 if (getActivity() == null) return;
                 Log.d("","the cause of crash "+t.getMessage());
                 Toast.makeText(getActivity(),"error user",Toast.LENGTH_SHORT).show();
             }
         });

     }
    /**
     * Showing is skipped when the dialog is already up, so overlapping requests share one dialog.
     * The first callback to call hidepDialog dismisses it for all of them.
     */
    protected void showpDialog() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    protected void hidepDialog() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }
}
