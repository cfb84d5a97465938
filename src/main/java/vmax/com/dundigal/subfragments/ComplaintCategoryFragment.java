/*
 * Lists the complaint categories of the municipality given in the arguments and opens the
 * subcategories screen for a tapped category. onCreateView sets up a vertical RecyclerView and
 * calls loadCategories, which fills the categories field and sets the adapter when the response
 * arrives. A tap reads the row's category from that field and replaces the activity's frame layout
 * with a SubCategoriesFragment that carries the municipality id, menu name, category id and
 * description. A progress dialog covers the load and is hidden by the callbacks or onDestroyView.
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.adapter.ComplaintCategoryAdapter;
import app.model.ComplaintCategory;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vmax.com.dundigal.R;
import vmax.com.dundigal.retrofit_service.ApiInterface;
import network.RetrofitClient;
import listener.RecyclerTouchListener;
import listener.RecyclerClickListener;

public class ComplaintCategoryFragment extends Fragment {
    private String mulbId,menuName;
    private RecyclerView categoriesRecycler;
    /**
     * Set by the list response and read by the click listener; it feeds the adapter, so a row
     * position indexes this same list.
     */
    private List<ComplaintCategory> categories;
    private ComplaintCategoryAdapter categoriesAdapter;
    private ApiInterface apiService;
    private ProgressDialog progressDialog;

    protected void showpDialog() {
        // Guarded so an already visible dialog is not shown again.
        if (!progressDialog.isShowing())
            progressDialog.show();

    }

    protected void hidepDialog() {
        // Only dismisses a showing dialog, so the callbacks and onDestroyView may all call it.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_complaints_category_layout,container,false);
        // The dialog cannot be cancelled by the user, so it blocks the screen until the load
        // finishes or the view is destroyed.
        progressDialog=new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        apiService= RetrofitClient.getClient().create(ApiInterface.class);
        // The fragment must be created with an arguments Bundle holding "mulbid" and "mname"; both
        // are forwarded to the next screen on tap.
        mulbId = getArguments().getString("mulbid");
        menuName = getArguments().getString("mname");
        categoriesRecycler = (RecyclerView) view.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager manager=new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        categoriesRecycler.setLayoutManager(manager);
        // Declares that the RecyclerView's own size does not depend on the adapter contents, so
        // adapter changes need no new measure pass.
        categoriesRecycler.setHasFixedSize(true);
        loadCategories();

        // Rows exist only after the adapter is set from categories, so a tap always comes after
        // the list has loaded.
        categoriesRecycler.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), categoriesRecycler, new RecyclerClickListener() {
            @Override
            public void onClick(View view, int position) {
                Fragment fragment=new SubCategoriesFragment();
                FragmentTransaction transaction=getActivity().getSupportFragmentManager().beginTransaction();
                // Keys read by SubCategoriesFragment: the municipality id and menu name are passed
                // through, along with the tapped category's id and description.
                Bundle args=new Bundle();
                args.putString("mulbid",mulbId);
                args.putString("mname",menuName);
                args.putString("cat_id",categories.get(position).getCatId());
                args.putString("cat_desc",categories.get(position).getDescription());
                fragment.setArguments(args);
                // Replaces the activity's framelayout content, and addToBackStack lets Back return
                // to this category list.
                transaction.replace(R.id.framelayout,fragment);
                transaction.addToBackStack(null);
                // Unlike commit(), this does not throw if the activity has already saved its
                // state, but the transaction may then be lost on restore.
                transaction.commitAllowingStateLoss();
                
            }

            @Override
            public void onLongClick(View view, int position) {
          
            }
        }));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hidepDialog();
    }
    
    private void loadCategories(){
        showpDialog();
        Call<List<ComplaintCategory>> call = apiService.getComplaintsCategoryList(mulbId);
        call.enqueue(new Callback<List<ComplaintCategory>>() {
            @Override
            public void onResponse(Call<List<ComplaintCategory>> call, Response<List<ComplaintCategory>> response) {
                if (getActivity() == null) return;
                categories=response.body();
                // A null body means the request did not succeed; the dialog is hidden before
                // returning.
                if (categories == null) {
                    hidepDialog();
                    Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
                    return;
                }
                categoriesAdapter=new ComplaintCategoryAdapter(getActivity(),categories,"categorylist");
                categoriesRecycler.setAdapter(categoriesAdapter);
                for(int i=0;i<categories.size();i++){
                    Log.e("msdfffsdf"," "+categories.get(i).getDescription());
                }
                hidepDialog();
            }

            @Override
            public void onFailure(Call<List<ComplaintCategory>> call, Throwable t) {
                // Hidden before the detach check so the dialog never stays up after a failed
                // request.
                hidepDialog();
                if (getActivity() == null) return;
                Log.d("", "the cause of crash " + t.getMessage());
                Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
