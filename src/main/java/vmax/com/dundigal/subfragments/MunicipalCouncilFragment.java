/*
 * Lists a municipality's council wards and opens the detail screen of the ward the user taps. The
 * ward list is requested when the view is created, and the response either fills the recycler view
 * or hides it with a toast. A touch listener maps each tapped row back to that same list to build
 * the next fragment's arguments. A progress dialog covers the request and is closed on response,
 * on failure or when the view is destroyed.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.adapter.WardAdapter;
import listener.RecyclerClickListener;
import listener.RecyclerTouchListener;
import app.model.CouncilWard;
import network.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vmax.com.dundigal.R;
import vmax.com.dundigal.retrofit_service.ApiInterface;

public class MunicipalCouncilFragment extends Fragment {

    private String ulbId;
    private String municipalityName;
    private RecyclerView recyclerView;
    private ApiInterface apiService;
    private ProgressDialog progressDialog;
    /**
     * Holds the last response; the click handler reads it by row position, which matches because
     * the adapter is built from this same list.
     */
    private List<CouncilWard> wards;
    private WardAdapter wardAdapter;
    private TextView staffText;


    public MunicipalCouncilFragment() {
    }

    private void fetchWards() {
        showpDialog();
        apiService.getMunicipalityWard(ulbId)
                .enqueue(new Callback<List<CouncilWard>>() {
                    @Override
                    public void onResponse(Call<List<CouncilWard>> call, Response<List<CouncilWard>> response) {
                        if (getActivity() == null) return;
                        wards = response.body();
                        // A list whose first ward description equals "No Data Available" is
                        // treated like an empty one, the same as a null or empty body.
                        if(wards != null && wards.size()!= 0&&!(wards.get(0).getWardDesc()).equals("No Data Available")) {
                            Log.e("123", "List<User> userList = response.body();" + wards.size());
                           wardAdapter = new WardAdapter(getActivity(), wards);
                            recyclerView.setAdapter(wardAdapter);
                        } else {
                            // Nothing in this fragment makes the list visible again, so it stays
                            // hidden for the life of this view.
                            recyclerView.setVisibility(View.GONE);
                            Toast.makeText(getActivity(),"No Data Available",Toast.LENGTH_SHORT)
                                    .show();
                        }
                        hidepDialog();
                    }

                    @Override
                    public void onFailure(Call<List<CouncilWard>> call, Throwable t) {
                        // The dialog is closed before the activity check so it goes away even when
                        // the fragment has been detached.
                        hidepDialog();
                        if (getActivity() == null) return;
                        Log.d("","the cause of crash "+ t.getMessage());
                        Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
                    }
                });
    }



    protected void hidepDialog(){
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hidepDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v=inflater.inflate(R.layout.fragment_municipal_council_layout, container, false);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        // Back can cancel this dialog; the request keeps running and its callback still calls
        // hidepDialog.
        progressDialog.setCancelable(true);
        apiService = RetrofitClient.getClient().create(ApiInterface.class);
        // The arguments bundle must carry "mulbid", the id sent with the request and passed on to
        // the ward screen.
        Bundle b=getArguments();
        municipalityName=b.getString("mname");
        ulbId=b.getString("mulbid");
        Log.e("msg vvv ulbid", ""+ulbId);
        staffText=v.findViewById(R.id.tv_staff);
        recyclerView=v.findViewById(R.id.recycler_view_department);
        LinearLayoutManager llm=new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);

        fetchWards();

        // Taps are caught by a touch listener on the whole list, and position is the adapter index
        // of the tapped row.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerClickListener() {
            @Override
            public void onClick(View view, int position) {
                Fragment fragment=new CouncilWardFragment();
                Bundle bundle=new Bundle();
                bundle.putInt("position",position);
                // The new fragment receives the row index, that ward's id and the same
                // municipality id.
                bundle.putString("wardId", wards.get(position).getWardId());
                bundle.putString("mulbid", ulbId);
                fragment.setArguments(bundle);
                FragmentTransaction transaction= getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.framelayout, fragment);
                // Adding the transaction to the back stack lets back return to this list.
                transaction.addToBackStack(null);
                // commitAllowingStateLoss commits even after the activity has saved its state,
                // where commit would throw; the change may then be lost if the activity is
                // restored.
                transaction.commitAllowingStateLoss();
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        return v;
    }


    protected void showpDialog() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


   
}
