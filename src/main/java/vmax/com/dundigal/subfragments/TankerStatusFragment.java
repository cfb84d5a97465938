/*
 * Shows the tanker booking requests tied to the identifier passed as "imeinumber". The single
 * request runs when the view is created. A non-empty result is bound to a TankerStatusAdapter in
 * the RecyclerView, and a non-cancelable progress dialog covers the call.
 */
package vmax.com.dundigal.subfragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.adapter.TankerStatusAdapter;
import app.model.RequestDetails;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import network.RetrofitClient;
import vmax.com.dundigal.R;
import vmax.com.dundigal.retrofit_service.ApiInterface;

public class TankerStatusFragment extends Fragment {
    private RecyclerView recyclerView;
    private TankerStatusAdapter tankerAdapter;
    private List<RequestDetails> tankerList;
    private String imeiNumber;
    private ApiInterface apiService;
    private ProgressDialog progressDialog;

    public TankerStatusFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragement_tanker_status_layout, container, false);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        apiService = RetrofitClient.getClient().create(ApiInterface.class);
        // The fragment must be created with arguments holding "imeinumber"; it is the only key
        // sent to the server.
        imeiNumber=getArguments().getString("imeinumber");
        recyclerView=view.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        loadTankerStatus();
        return view;
    }

    private void loadTankerStatus() {
        showpDialog();
        // No retry is made. Seeing fresh status needs the view to be created again.
        Call<List<RequestDetails>> call=apiService.getBookingTankerStatusResponse(imeiNumber);
        call.enqueue(new Callback<List<RequestDetails>>() {
            @Override
            public void onResponse(Call<List<RequestDetails>> call, Response<List<RequestDetails>> response) {
                // A late response after detachment returns early; the dialog was already hidden in
                // onDestroyView.
                if (getActivity() == null) return;
                 tankerList=response.body();
                 // An empty body leaves the list without an adapter; a null body (an error
                 // response) gets the failure's message.
                 if (null!=tankerList && tankerList.size()!=0){
                     tankerAdapter=new TankerStatusAdapter(getActivity(),tankerList);
                     recyclerView.setAdapter(tankerAdapter);
                 } else if (tankerList == null) {
                     Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
                 }
                hidepDialog();
            }

            @Override
            public void onFailure(Call<List<RequestDetails>> call, Throwable t) {
                // Hidden before the activity check, so a failure dismisses the dialog even when
                // the fragment is detached.
                hidepDialog();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Showing is skipped when the dialog is already visible, so repeated calls keep a single
     * dialog.
     */
    protected void showpDialog() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    protected void hidepDialog() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    @Override
    public void onDestroyView() {
        // Dismisses the dialog so it does not outlive the view while the request is still pending.
        super.onDestroyView();
        hidepDialog();
    }
}
