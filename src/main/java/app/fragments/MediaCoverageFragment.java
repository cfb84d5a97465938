/*
 * Fetches the media coverage items for the stored ulbId and lists them. onCreateView sets up the
 * dialog, the Retrofit service, the preference values and the list, then calls loadMedia. The
 * callback has four outcomes. An unsuccessful HTTP response shows its message. A body with status
 * 200 refills mediaList and binds a new adapter. Status 201 shows the server's description.
 * Anything else shows "No Data Available". The list is hidden in the last two cases. The dialog
 * closes at the end of onResponse, unless the fragment has left its activity, and at the start of
 * onFailure.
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

import app.adapter.MediaCoverageAdapter;
import app.model.MediaListResponse;
import network.RetrofitClient;
import app.util.PreferenceHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vmax.com.dundigal.R;
import vmax.com.dundigal.retrofit_service.ApiInterface;

public class MediaCoverageFragment extends Fragment {

    private ProgressDialog progressDialog;
    private PreferenceHelper prefHelper;
    /**
     * One list instance is reused for every load; it is cleared and refilled rather than replaced.
     */
    List<MediaListResponse.MediaItem> mediaList = new ArrayList<MediaListResponse.MediaItem>();
    private RecyclerView recyclerView;
    private MediaCoverageAdapter adapter;
    private ApiInterface apiService;
    private String ulbId, municipalityName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_media_coverage_layout, container, false);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        apiService = RetrofitClient.getClient().create(ApiInterface.class);
        prefHelper = PreferenceHelper.getInstance(getActivity());
        ulbId = prefHelper.getPref("ulbId");
        municipalityName = prefHelper.getPref("municipalityName");

        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        loadMedia();
        return v;
    }


    private void loadMedia() {
        // The dialog is shown before enqueue so it covers the whole request.
        showpDialog();
        Call<MediaListResponse> call = apiService.getMediaConverageList(ulbId);
        call.enqueue(new Callback<MediaListResponse>() {
            @Override
            public void onResponse(Call<MediaListResponse> call, Response<MediaListResponse> response) {
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    MediaListResponse mediaResponse = response.body();
                    // The literal 200 is boxed to an Integer, so this matches only when the status
                    // code is an Integer equal to 200.
                    if (mediaResponse != null && mediaResponse.getStatusCode().equals(200)) {
                        // Clearing first stops repeated loads from adding duplicate entries.
                        mediaList.clear();
                        mediaList.addAll(mediaResponse.getMedialist());
                        // The list is made visible again because an earlier load may have hidden
                        // it.
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter = new MediaCoverageAdapter(getActivity(), mediaList);
                        recyclerView.setAdapter(adapter);

                    } else {
                        Toast toast = null;
                        // Only a 201 status carries a server message; a null body or any other
                        // code gets the generic text.
                        if(mediaResponse != null && mediaResponse.getStatusCode().equals(201)){
                            toast = Toast.makeText(getActivity(), ""+mediaResponse.getStatusDesc(), Toast.LENGTH_SHORT);
                        }else {
                            toast = Toast.makeText(getActivity(), "No Data Available", Toast.LENGTH_SHORT);
                        }
                        toast.show();
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    // On an unsuccessful HTTP response the list visibility and any earlier adapter
                    // are left unchanged.
                    Toast.makeText(getActivity(), "" + response.message(), Toast.LENGTH_SHORT).show();
                }
                hidepDialog();

            }

            @Override
            public void onFailure(Call<MediaListResponse> call, Throwable t) {
                // The dialog is closed before the activity check, so it closes even when the
                // fragment has left its activity.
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
        hidepDialog();
    }
}
