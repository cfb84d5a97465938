/*
 * Lists a ULB's public representatives and opens the detail screen for the one tapped.
 * onCreateView reads mulbid from the arguments, sets up a vertical RecyclerView and starts
 * loadRepresentatives, which stores the response list and hands it to RepresentAdapter. A tap
 * builds a CouncilWardDetailsFragment from the row position, the ULB id and that row's mobile
 * number. It replaces the framelayout container with that fragment and adds the change to the back
 * stack. A non-cancelable progress dialog covers the request.
 */
package vmax.com.dundigal.subfragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.adapter.RepresentAdapter;
import app.model.PublicRepresentativeList;
import network.RetrofitClient;
import listener.RecyclerClickListener;
import listener.RecyclerTouchListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vmax.com.dundigal.R;
import vmax.com.dundigal.retrofit_service.ApiInterface;

/**
 * A simple {@link Fragment} subclass.
 */
public class PublicRepresentativeFragment extends Fragment {

    private RecyclerView recyclerView;
    private RepresentAdapter adapter;
    /**
     * Filled by the list response and given to the adapter as is, so the click listener can index
     * it by the tapped row's position.
     */
    private List<PublicRepresentativeList.RepresentItem> representatives;
    private ProgressDialog pDialog;
    private ApiInterface apiService;
    private String ulbId,municipalName;
    private TextView staffText;

    public PublicRepresentativeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_public_representatives_layout, container, false);

        apiService = RetrofitClient.getClient().create(ApiInterface.class);
        pDialog = new ProgressDialog(getActivity());
        // Showing progress dialog before making http request
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        apiService = RetrofitClient.getClient().create(ApiInterface.class);
        municipalName=getArguments().getString("mname");
        ulbId=getArguments().getString("mulbid");
        Log.e("msg vvv ulbid",""+ulbId);

        staffText=(TextView)v.findViewById(R.id.tv_staff);
        recyclerView=(RecyclerView)v.findViewById(R.id.recycler_view_department);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The rows never change the RecyclerView's own size, so it can skip a full relayout when
        // the adapter content changes.
        recyclerView.setHasFixedSize(true);



        loadRepresentatives();

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(),recyclerView, new RecyclerClickListener() {
            @Override
            public void onClick(View view, final int position) {

                CouncilWardDetailsFragment  detailsFragment=new CouncilWardDetailsFragment();
                Bundle bundle=new Bundle();
                // Lets the detail screen preselect the same entry in its spinner, which is built
                // from the same list request.
                bundle.putInt("position",position);
                bundle.putString("mulbid",ulbId);
                // The detail screen uses this mobile number together with mulbid to fetch the
                // representative's details.
                bundle.putString("mob_number",representatives.get(position).getMobile());
                detailsFragment.setArguments(bundle);
                FragmentTransaction transaction=getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.framelayout,detailsFragment);
                // Pressing back returns to this list instead of leaving the screen.
                transaction.addToBackStack(null);
                // Commits even if the activity has already saved its state, at the cost that the
                // change can be lost if that state is later restored.
                transaction.commitAllowingStateLoss();


            }

            @Override
            public void onLongClick(View view, int position) {

            }
        } ));

        return v;
    }


    private void loadRepresentatives() {
        showpDialog();
        Call<PublicRepresentativeList> call = apiService.getPublicRepresentativeList(ulbId);
        call.enqueue(new Callback<PublicRepresentativeList>() {
            @Override
            public void onFailure(Call<PublicRepresentativeList> call, Throwable t) {
                hidepDialog();
                // The callback can run after the fragment is detached, and a Toast needs the
                // activity.
                if (getActivity() == null) return;
                Log.d("","the cause of crash "+t.getMessage());
                Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<PublicRepresentativeList> call, Response<PublicRepresentativeList> response) {
                if (getActivity() == null) return;
                PublicRepresentativeList publicRepresentativeList=response.body();

                // A null body shows "No Data Available"; otherwise the list is used only if it has
                // at least one entry.
                if(publicRepresentativeList != null ) {
                    representatives = publicRepresentativeList.getDistic();

                    // An empty list also shows "No Data Available" and leaves the adapter unset,
                    // so there are no rows to tap.
                    if(representatives.size() > 0) {
                        adapter = new RepresentAdapter(getActivity(), representatives);
                        recyclerView.setAdapter(adapter);
                    }else{
                        Toast.makeText(getActivity(), "No Data Available", Toast.LENGTH_SHORT).show();
                    }
                } else{
                    Toast.makeText(getActivity(), "No Data Available", Toast.LENGTH_SHORT).show();
                }

                // Reached on every response path once the attached check passes, whether or not
                // data was shown.
                hidepDialog();

            }
        });
    }

    protected void showpDialog() {
        if (!pDialog.isShowing()) pDialog.show();
    }

    protected void hidepDialog() {
        if (pDialog.isShowing()) pDialog.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hidepDialog();
    }
}
