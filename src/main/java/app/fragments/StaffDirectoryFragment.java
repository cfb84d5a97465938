/*
 * Shows the departments for the stored ulb id in a vertical list and opens a per-department staff
 * screen when a row is tapped. onCreateView sets up the progress dialog, preferences, Retrofit
 * service and RecyclerView, then calls loadStaffDirectory. When the reply arrives,
 * loadStaffDirectory fills the list through a DepartmentAdapter. A RecyclerTouchListener is given
 * a click handler that passes the ulb id, municipality name and tapped position to the child
 * screen. The child replaces the activity's R.id.framelayout and is added to the back stack.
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
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.adapter.DepartmentAdapter;

import app.util.PreferenceHelper;

import app.model.Department;

import listener.RecyclerClickListener;
import listener.RecyclerTouchListener;

import network.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vmax.com.dundigal.R;
import vmax.com.dundigal.retrofit_service.ApiInterface;

/**
 * Lists departments for the current ulb id; tapping a row opens the staff of that department (subfragments.StaffDirectoryFragment).
 */
public class StaffDirectoryFragment extends Fragment {
    private RecyclerView recyclerView;
    /**
     * This is null until the first successful reply, and each successful load replaces it together
     * with a new adapter.
     */
    private List<Department> departments;
    private DepartmentAdapter departmentAdapter;
    private ApiInterface apiService;
    private ProgressDialog progressDialog;
    private PreferenceHelper prefs;
    private String municipalityName, ulbId;

    private void loadStaffDirectory() {
        showpDialog();
        apiService.getStaffDirectoryList(ulbId).enqueue(new Callback<List<Department>>() {
            @Override
            public void onResponse(Call<List<Department>> call, Response<List<Department>> response) {
                // A reply arriving after the fragment detached is dropped before any UI work,
                // because getActivity() would be null.
                if (getActivity() == null) return;

                departments = response.body();
                // A null body (a non-2xx reply) and an empty list are both treated as errors, so
                // the RecyclerView keeps no adapter and shows nothing.
                if (departments == null || departments.isEmpty()) {
                    hidepDialog();
                    Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
                    return;
                }
                // get(0) is reached only after the empty check above, so the list holds at least
                // one entry here.
                Log.e("msg", "staff Dire " + departments.get(0).getDeptDesc() + " size" + departments.size());
                departmentAdapter = new DepartmentAdapter(getActivity(), departments);
                recyclerView.setAdapter(departmentAdapter);
                hidepDialog();

            }

            @Override
            public void onFailure(Call<List<Department>> call, Throwable t) {
                hidepDialog();
                Log.d("", "the cause of crash " + t.getMessage());
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
            }

        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_staff_directory_layout, container, false);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        prefs = PreferenceHelper.getInstance(getActivity());
        ulbId = prefs.getPref("ulbId");
        municipalityName = prefs.getPref("municipalityName");
        apiService = RetrofitClient.getClient().create(ApiInterface.class);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        // This tells RecyclerView that changes to its content do not change its own size, so it
        // can skip relaying itself out.
        recyclerView.setHasFixedSize(true);

        loadStaffDirectory();
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerClickListener() {
            @Override
            public void onClick(View view, final int position) {

                // The name is fully qualified because that class shares the simple name
                // StaffDirectoryFragment with this one, and importing it would clash with this
                // class's own name.
                Fragment fragment = new vmax.com.dundigal.subfragments.StaffDirectoryFragment();
                Bundle args = new Bundle();
                args.putString("mulbid", ulbId);
                args.putString("mname", municipalityName);
                // Only the row position is passed, not the Department object. For example,
                // position 2 is the third row in the order listed here.
                args.putInt("pos", position);
                fragment.setArguments(args);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.framelayout, fragment);
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();

            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        return view;
    }

    protected void showpDialog() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    protected void hidepDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This closes the progress dialog if the view is destroyed while the request is still
        // pending. A later hidepDialog from the callback then does nothing.
        hidepDialog();
    }
}
