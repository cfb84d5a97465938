/*
 * Shows the municipality's important department contacts and opens a detail screen for a tapped
 * row. onCreateView reads ulbId and municipalityName from PreferenceHelper, builds the Retrofit
 * service and a vertical list, then calls loadContacts. loadContacts shows the modal dialog and
 * fetches the list asynchronously. The callback either shows the message carried by a first entry
 * with id "0" and hides the list, or binds the entries to a new adapter. A tap replaces the frame
 * layout with a detail fragment that gets the ulb id, name and row index. onDestroyView closes any
 * dialog still open.
 */
package app.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.adapter.ImportantContactsAdapter;
import listener.RecyclerClickListener;
import listener.RecyclerTouchListener;
import app.model.ImportantDepartment;
import network.RetrofitClient;
import app.util.PreferenceHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vmax.com.dundigal.R;
import vmax.com.dundigal.retrofit_service.ApiInterface;

public class ImportantContactsFragment extends Fragment {

    private PreferenceHelper prefHelper;
    private RecyclerView recyclerView;
    /**
     * Holds the latest response body as received; each response replaces it, and it may be null.
     */
    private List<ImportantDepartment> departments;
    private ImportantContactsAdapter adapter;
    private ApiInterface apiService;
    private ProgressDialog progressDialog;
    private String ulbId, municipalityName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_important_contact_layout, container, false);
        // The dialog is modal and cannot be dismissed by the user, so it stays up until a network
        // callback calls hidepDialog or the view is destroyed.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        prefHelper = PreferenceHelper.getInstance(getActivity());
        ulbId = prefHelper.getPref("ulbId");
        municipalityName = prefHelper.getPref("municipalityName");
        apiService = RetrofitClient.getClient().create(ApiInterface.class);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The load must come after apiService and the layout manager are set, because it calls
        // apiService at once and its callback sets the adapter on recyclerView.
        loadContacts();

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The fully qualified name is needed because this class has the same simple name.
                Fragment fragment = new vmax.com.dundigal.subfragments.ImportantContactsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("mulbid", ulbId);
                bundle.putString("mname", municipalityName);
                // The row index is passed as is, e.g. 2 for the third row; the detail fragment
                // gets no department data, only this index and the two strings.
                bundle.putInt("posss", position);
                fragment.setArguments(bundle);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                fragmentTransaction.replace(R.id.framelayout, fragment);
                // Adding the transaction to the back stack makes Back return to this list;
                // commitAllowingStateLoss still commits after the activity has saved its state.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commitAllowingStateLoss();
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        return v;
    }


    private void loadContacts() {
        showpDialog();
        Call<List<ImportantDepartment>> call = apiService.getImportContactList(ulbId);
        call.enqueue(new Callback<List<ImportantDepartment>>() {
            @Override
            public void onResponse(Call<List<ImportantDepartment>> call, Response<List<ImportantDepartment>> response) {
                // If the fragment has already left its activity, no view is touched; onDestroyView
                // has closed the dialog already.
                if (getActivity() == null) return;
                departments = response.body();
                // A null body (Retrofit gives null for an unsuccessful HTTP response) or an empty
                // list leaves the list blank with no message.
                if (departments != null && departments.size() != 0){
                    // A first entry with dept id "0" carries a message instead of data
                    if (departments.get(0).getDeptId().equals("0")) {
                        // Concatenating with "" turns the description into a string even when it
                        // is null.
                        Toast.makeText(getActivity(), ""+departments.get(0).getDeptDesc(), Toast.LENGTH_SHORT).show();
                        // Nothing in this class makes the list visible again after this.
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        adapter = new ImportantContactsAdapter(getActivity(), departments);
                        recyclerView.setAdapter(adapter);
                    }
                }
                hidepDialog();
            }

            @Override
            public void onFailure(Call<List<ImportantDepartment>> call, Throwable t) {
                // A failed call only closes the dialog; the user gets no message.
                hidepDialog();

            }
        });

    }

    protected void showpDialog() {
        // The isShowing checks make show and hide safe to call twice, so the callback and
        // onDestroyView can both call hidepDialog.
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
