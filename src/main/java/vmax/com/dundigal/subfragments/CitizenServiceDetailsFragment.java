/*
 * Lists a municipality's departments as expandable groups whose children are that department's
 * services, and opens CitizenServiceFragment for a tapped service. onCreateView reads mulbid and
 * mname, sets the title and starts loadDepartments. loadDepartments posts ulbid through
 * getCitizenDetails and turns the returned DeptService list into groupNames and childMap for a new
 * ExpandableListAdapter. deptList stays in a field so the child-click handler can map group and
 * child positions back to the department id and the service's catId. That mapping relies on the
 * groups being built in the same order as deptList.
 */
package vmax.com.dundigal.subfragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter.ExpandableListAdapter;
import app.model.DeptService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import network.RetrofitClient;

import vmax.com.dundigal.R;
import vmax.com.dundigal.retrofit_service.ApiInterface;

public class CitizenServiceDetailsFragment extends Fragment {

    private ExpandableListView expandableListView;
    private ExpandableListAdapter adapter;
    private List<DeptService> deptList;
    private ApiInterface apiInterface;
    private ProgressDialog progressDialog;
    private String ulbId,name;
    private TextView tv_staff;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_citizen_service_details_layout, container, false);
        ulbId = getArguments().getString("mulbid");
        name = getArguments().getString("mname");
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        tv_staff = (TextView) rootView.findViewById(R.id.tv_staff);
        tv_staff.setText(""+getResources().getString(R.string.citi_details));

        apiInterface = RetrofitClient.getClient().create(ApiInterface.class);
        expandableListView = (ExpandableListView) rootView.findViewById(R.id.expandable_listview);
        // The child-click listener is attached while the request is still running; until an
        // adapter is set, there are no children to click.
        loadDepartments();

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                Fragment fragment = new CitizenServiceFragment();
                Bundle bundle = new Bundle();
                bundle.putString("mulbid",ulbId);
                bundle.putString("mname",name);
                // groupPosition indexes deptList directly, which works because groups were added
                // in deptList order; childPosition likewise indexes that department's services.
                bundle.putString("cat_id",deptList.get(groupPosition).services.get(childPosition).catId);
                bundle.putString("dep_id",deptList.get(groupPosition).getDeptId());
                // pos is the service's position within its own department, not across the whole
                // list.
                bundle.putInt("pos",childPosition);
                fragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.framelayout, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commitAllowingStateLoss();

                // Returning false reports the click as not consumed to the ExpandableListView.
                return false;
            }
        });


        return rootView;
    }

    /**
     * Created with the fragment and reused by every load. childMap is keyed by department
     * description, so two departments with the same description share one entry, and the later
     * one's services replace the earlier one's.
     */
    List<String> groupNames = new ArrayList<>();
    HashMap<String, List<String>> childMap = new HashMap<>();


    private void loadDepartments() {
        showpDialog();
        apiInterface.getCitizenDetails(ulbId).enqueue(new Callback<List<DeptService>>() {
            @Override
            public void onResponse(Call<List<DeptService>> call, Response<List<DeptService>> response) {
                if (getActivity() == null) return;

                // Empties the list from the previous response before the field is pointed at the
                // new body.
                if (deptList != null) {
                    deptList.clear();
                }
                deptList = response.body();
                // Retrofit gives a null body for an unsuccessful HTTP status; the load then ends
                // with a toast and no new adapter.
                if (deptList == null) {
                    hidepDialog();
                    Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.e("msg", "" + deptList.size());

                // Any error while building the groups, such as a null services list, leaves the
                // list without a new adapter and is reported; hidepDialog still runs.
                try {
                    // Cleared first so a reload does not append to the groups of an earlier
                    // response.
                    groupNames.clear();
                    childMap.clear();
                    for (int i = 0; i < deptList.size(); i++) {
                        groupNames.add(deptList.get(i).getDeptDesc());
                        List<String> serviceNames = new ArrayList<>();
                        for (int j = 0; j < deptList.get(i).services.size(); j++) {
                            serviceNames.add(deptList.get(i).services.get(j).name);
                        }
                        childMap.put(deptList.get(i).getDeptDesc(), serviceNames);
                    }

                    // A fresh adapter is set on each load instead of updating the old one.
                    adapter = new ExpandableListAdapter(getActivity(), groupNames, childMap);
                    expandableListView.setAdapter(adapter);

                } catch (Exception e) {
                    Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
                }

                hidepDialog();
            }

            @Override
            public void onFailure(Call<List<DeptService>> call, Throwable t) {
                // Hidden before the activity check so the dialog closes even when the fragment has
                // been detached.
                hidepDialog();
                if (getActivity() == null) return;
                Log.d("","the cause of crash "+t.getMessage());
                Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the dialog if the view is torn down while the request is still running.
        hidepDialog();
    }

    protected void showpDialog() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    protected void hidepDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

}
