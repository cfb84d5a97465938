/*
 * Shows the e-news editions for the municipality id stored under the "ulbId" preference.
 * onCreateView sets up a non-cancelable progress dialog, the Retrofit service and a vertical
 * RecyclerView, then calls loadNews. loadNews shows the dialog and enqueues getENewsList(ulbId). A
 * successful, non-empty reply fills newsList and attaches a new NewsAdapter. An empty or null body
 * shows "No Data Available" and hides the list, and an unsuccessful reply toasts the response
 * message. The dialog is dismissed in the callbacks and again in onDestroyView.
 */
package app.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.adapter.NewsAdapter;
import app.model.ENewsList;
import network.RetrofitClient;
import app.util.PreferenceHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vmax.com.dundigal.R;
import vmax.com.dundigal.retrofit_service.ApiInterface;

/**
 * Lists the e-news editions of the stored municipality, fetched once when the view is created.
 */
public class EnewsFragment extends Fragment {

    /**
     * Created again each time the view is built. showpDialog and hidepDialog check isShowing, so
     * repeated calls neither show it twice nor dismiss a hidden dialog.
     */
    private ProgressDialog progressDialog;
    private PreferenceHelper prefHelper;
    /**
     * The same list object is handed to the adapter and refilled in place on each successful load.
     */
    List<ENewsList> newsList = new ArrayList<ENewsList>();
    private RecyclerView recyclerView;
    private NewsAdapter adapter;
    private ApiInterface apiService;
    private String ulbId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_enews_layout, container, false);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // A new service is built on each onCreateView from the client RetrofitClient.getClient
        // returns.
        apiService = RetrofitClient.getClient().create(ApiInterface.class);
        prefHelper = PreferenceHelper.getInstance(getActivity());
        ulbId = prefHelper.getPref("ulbId");

        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Tells the RecyclerView that content changes never change its own size, so it can skip
        // some layout passes.
        recyclerView.setHasFixedSize(true);
        // Called only after recyclerView is set up, because the callback writes to it.
        loadNews();
        return v;
    }


    private void loadNews() {
        // Shown before enqueue, so it covers the whole request until a callback dismisses it.
        showpDialog();
        Call<List<ENewsList>> call = apiService.getENewsList(ulbId);
        call.enqueue(new Callback<List<ENewsList>>() {
            @Override
            public void onResponse(Call<List<ENewsList>> call, Response<List<ENewsList>> response) {
                // Returns early when the fragment has lost its activity, since the toasts and the
                // adapter below both need one.
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    List<ENewsList> editions = response.body();
                    // A null body and an empty list both take the "No Data Available" branch.
                    if (editions != null && !editions.isEmpty()) {
                        // Clearing first keeps a repeat load from appending duplicate editions.
                        newsList.clear();
                        newsList.addAll(editions);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter = new NewsAdapter(getActivity(), newsList);
                        recyclerView.setAdapter(adapter);
                    } else {
                        Toast.makeText(getActivity(), "No Data Available", Toast.LENGTH_SHORT).show();
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(getActivity(), "" + response.message(), Toast.LENGTH_SHORT).show();
                }
                // Reached on both the filled and the empty-or-error paths. The early return above
                // skips it.
                hidepDialog();
            }

            @Override
            public void onFailure(Call<List<ENewsList>> call, Throwable t) {
                // Here the dialog is dismissed before the activity check, so it closes even when
                // the fragment is detached.
                hidepDialog();
                Log.d("", "the cause of crash " + t.getMessage());
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
            }
        });
    }


    protected void showpDialog() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    protected void hidepDialog() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses a dialog still showing for an unfinished request so it does not outlive the
        // view.
        hidepDialog();
    }
}
