/*
 * Lists the complaint subcategories of one category and opens RegisterComplaintActivity for the
 * one tapped. The municipality id and name, the category id and its description come from the
 * arguments; the description titles the screen, and the two ids select the subcategories in one
 * Retrofit request. The response fills the RecyclerView through SubCategoryAdapter and stays in
 * subCategories, where the touch listener looks up the tapped row's id and description by
 * position.
 */
package vmax.com.dundigal.subfragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vmax.com.dundigal.R;
import vmax.com.dundigal.retrofit_service.ApiInterface;

import app.adapter.SubCategoryAdapter;
import app.model.ComplaintSubCategory;
import listener.RecyclerClickListener;
import listener.RecyclerTouchListener;
import network.RetrofitClient;

public class SubCategoriesFragment extends Fragment {
	private List<ComplaintSubCategory> subCategories;
	private RecyclerView recyclerView;
	private SubCategoryAdapter adapter;
	private ApiInterface apiInterface;
	private ProgressDialog progressDialog;
	/**
	 * Set once from the arguments; mulbId and catId go into the request, while mName and mulbId
	 * are forwarded to the complaint screen.
	 */
	private String mName, mulbId, catId, catDesc;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		        // Inflate the layout for this fragment
				View view=inflater.inflate(R.layout.fragment_complaint_sub_category_layout, container, false);
				progressDialog = new ProgressDialog(getActivity());
				progressDialog.setMessage("Loading...");
				progressDialog.setCancelable(true);
				apiInterface = RetrofitClient.getClient().create(ApiInterface.class);
				mName = getArguments().getString("mname");
				mulbId = getArguments().getString("mulbid");
				catId = getArguments().getString("cat_id");
				catDesc = getArguments().getString("cat_desc");
				TextView textView = view.findViewById(R.id.subCatTextView);
				textView.setText(catDesc);
				recyclerView = view.findViewById(R.id.recycler_view);
				RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
				recyclerView.setLayoutManager(mLayoutManager);
				recyclerView.setHasFixedSize(true);
				loadSubCategories();
				// RecyclerTouchListener reports a tapped position, which indexes subCategories,
				// the same list the adapter was given, so row i sends subCategories.get(i)'s id
				// and description.
				recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerClickListener() {
					@Override
					public void onClick(View view, final int position) {
						// The extras carry what the complaint screen reads: the municipality id
						// and name from the arguments, plus the tapped subcategory's id and
						// description.
						Intent intent = new Intent(getActivity().getBaseContext(), RegisterComplaintActivity.class);
						intent.putExtra("mulbid",mulbId);
						intent.putExtra("mname", mName);
						intent.putExtra("sub_cat_id",subCategories.get(position).getSubCatId());
						intent.putExtra("sub_cat_desc",subCategories.get(position).getSubDesc());
						getActivity().startActivity(intent);
					}
					@Override
					public void onLongClick(View view, int position) {
					}
				}));
	            return view;
	}
	
	private void loadSubCategories() {
		showpDialog();
		apiInterface.getComplaintsCategoryDetailsList(mulbId, catId).enqueue(new Callback<List<ComplaintSubCategory>>() {
			@Override
			public void onResponse(Call<List<ComplaintSubCategory>> call, Response<List<ComplaintSubCategory>> response) {
				// Stops when the fragment has lost its activity, since the adapter and the toast
				// both need it as context.
				if (getActivity() == null) return;
				// Whatever the body holds becomes the shown list; a null body (an error response)
				// gets the failure's message.
				subCategories = response.body();
				if (subCategories == null) {
					hidepDialog();
					Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
					return;
				}
				adapter = new SubCategoryAdapter(getActivity(), subCategories);
				recyclerView.setAdapter(adapter);
				// Only logs each description; nothing on screen depends on this loop.
				for(int j=0; j < subCategories.size();j++)
				{
					Log.e("msh",""+subCategories.get(j).getSubDesc());
				}
				hidepDialog();
			}

			@Override
			public void onFailure(Call<List<ComplaintSubCategory>> call, Throwable t) {
				// Hides the loader before checking for a detached fragment, so the dialog is
				// closed in both cases.
				hidepDialog();
				if (getActivity() == null) return;
				Log.d("", "the cause of crash " + t.getMessage());
				Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
			}
		});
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
		hidepDialog();
	}
}
