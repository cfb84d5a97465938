/*
 * Lists complaints for the logged-in user. onCreateView reads the arguments, sets up a vertical
 * RecyclerView and calls loadComplaints. The request uses the user id stored by BaseFragment's
 * getPreferLogin, and the response body becomes the data of a new ComplaintStatusAdapter. A
 * progress dialog covers the request and is hidden in either callback.
 */
package vmax.com.dundigal.subfragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.adapter.ComplaintStatusAdapter;
import app.model.ComplaintItem;
import base.BaseFragment;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vmax.com.dundigal.R;
import vmax.com.dundigal.retrofit_service.ApiInterface;
import network.RetrofitClient;

public class ComplaintStatusFragment extends BaseFragment {
    /**
     * Read from the arguments "mulbid" and "imeinum"; the complaints request is built from other
     * values.
     */
    private String mulbId,imeiNumber;
    private RecyclerView complaintsRecycler;
    private List<ComplaintItem> complaints;
    private ComplaintStatusAdapter complaintsAdapter;
    private ApiInterface apiService;
    private ProgressDialog progressDialog;

    protected void showpDialog() {
        // The isShowing check keeps a repeated load from calling show on a visible dialog.
        if (!progressDialog.isShowing())
            progressDialog.show();

    }

    protected void hidepDialog() {
        // Dismisses only a showing dialog, so it has no effect if the user already cancelled it.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_complaint_status_layout,container,false);
        progressDialog=new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        // Unlike the other screens this dialog is cancelable: Back closes it while the request
        // continues, and the later hidepDialog call then has no effect.
        progressDialog.setCancelable(true);
        mulbId = getArguments().getString("mulbid");
        imeiNumber = getArguments().getString("imeinum");
        apiService= RetrofitClient.getClient().create(ApiInterface.class);
        complaintsRecycler = (RecyclerView) view.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager manager=new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        complaintsRecycler.setLayoutManager(manager);
        complaintsRecycler.setHasFixedSize(true);
        loadComplaints();
        return view;
    }

    private void loadComplaints(){
        showpDialog();
        // The first argument is the user id saved under "USER_ID" in BaseFragment's login
        // preferences; the second is a fixed literal.
        Call<List<ComplaintItem>> call = apiService.getComplaintResponse(getPreferLogin("USER_ID"),"212");
        call.enqueue(new Callback<List<ComplaintItem>>() {
            @Override
            public void onResponse(Call<List<ComplaintItem>> call, Response<List<ComplaintItem>> response) {
                // Each response builds a fresh adapter and replaces any earlier one on the
                // RecyclerView.
                complaints=response.body();
                complaintsAdapter=new ComplaintStatusAdapter(getActivity(),complaints);
                complaintsRecycler.setAdapter(complaintsAdapter);
                hidepDialog();
            }

            @Override
            public void onFailure(Call<List<ComplaintItem>> call, Throwable t) {
                // Hides the dialog, logs the error message and tells the user with a short toast.
                hidepDialog();
                Log.d("", "the cause of crash " + t.getMessage());
                Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
