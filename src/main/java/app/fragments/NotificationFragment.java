/*
 * Fetches the notifications for the stored ulbId and lists them. onCreateView sets up the dialog,
 * the preference values, the Retrofit service and a vertical list, then calls loadNotifications.
 * The callback treats a first entry whose description is "No Data Available" as a server message
 * and shows it in a toast. Otherwise it binds the whole list to a new adapter. The dialog closes
 * in both callbacks, except when onResponse finds the fragment has left its activity;
 * onDestroyView covers that case.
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

import java.util.List;

import app.adapter.NotificationAdapter;
import app.model.NotificationItem;
import network.RetrofitClient;
import app.util.PreferenceHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vmax.com.dundigal.R;
import vmax.com.dundigal.retrofit_service.ApiInterface;

public class NotificationFragment extends Fragment {

    private ProgressDialog progressDialog;
    private PreferenceHelper prefHelper;
    private RecyclerView recyclerView;
    /**
     * Holds the response body as received; each response replaces it, and it may be null.
     */
    private List<NotificationItem> notifications;
    private NotificationAdapter adapter;
    private ApiInterface apiService;
    private String ulbId, municipalityName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_notification_layout, container, false);
        prefHelper = PreferenceHelper.getInstance(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        ulbId = prefHelper.getPref("ulbId");
        municipalityName = prefHelper.getPref("municipalityName");
        apiService = RetrofitClient.getClient().create(ApiInterface.class);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        loadNotifications();
        return v;
    }


    private void loadNotifications() {
        // The dialog is shown before the call is queued so it covers the whole request.
        showpDialog();
        Call<List<NotificationItem>> call = apiService.getNotificationList(ulbId);
        call.enqueue(new Callback<List<NotificationItem>>() {
            @Override
            public void onResponse(Call<List<NotificationItem>> call, Response<List<NotificationItem>> response) {
                if (getActivity() == null) return;
                notifications = response.body();
                // A null or empty body leaves the list as it was, with no message.
                if (notifications != null && notifications.size() != 0) {
                    // The server sends a single placeholder entry when there is nothing to show
                    if (notifications.get(0).getDescription().equals("No Data Available")) {
                        // When the placeholder comes back, no adapter is set, so any list already
                        // shown stays on screen.
                        Toast.makeText(getActivity(), "" + notifications.get(0).getDescription(), Toast.LENGTH_SHORT).show();
                    } else {
                        // A new adapter is built for each response instead of updating the old
                        // one.
                        adapter = new NotificationAdapter(getActivity(), notifications);
                        recyclerView.setAdapter(adapter);
                    }
                }
                hidepDialog();
            }

            @Override
            public void onFailure(Call<List<NotificationItem>> call, Throwable t) {
                // The dialog is closed before the activity check, so it closes even after the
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
