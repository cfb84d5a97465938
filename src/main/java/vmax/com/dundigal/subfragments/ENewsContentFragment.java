/*
 * Shows the articles of one e-news edition in a vertical list. The edition label and a content
 * number come from the arguments. The label is shown as is, and the content number drives a single
 * Retrofit request whose list is handed to ENewsAdapter. A non-cancelable progress dialog covers
 * the screen until that request answers.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vmax.com.dundigal.R;
import vmax.com.dundigal.retrofit_service.ApiInterface;

import app.adapter.ENewsAdapter;
import app.model.ENewsDetails;
import network.RetrofitClient;

public class ENewsContentFragment extends Fragment {
	private String editionNum, contentNum;
	private TextView editionView;
	private RecyclerView recyclerView;
	private ApiInterface apiInterface;
	private ProgressDialog progressDialog;
	private List<ENewsDetails> newsItems;
	private ENewsAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		        // Inflate the layout for this fragment
				View view=inflater.inflate(R.layout.fragment_e_news_content_layout, container, false);
				progressDialog = new ProgressDialog(getActivity());
				progressDialog.setMessage("Loading...");
				// Neither back nor an outside touch closes the loader, so it stays until a
				// callback hides it.
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				// Both keys are read from the arguments; editionNum is only displayed, while
				// contentNum is what selects the news.
				editionNum = getArguments().getString("edition_num");
				contentNum = getArguments().getString("content_num");
				Log.e("msgfff", "edit :" + editionNum + "  content: " + contentNum);
				editionView = view.findViewById(R.id.text_edition);
				editionView.setText(editionNum);
				recyclerView = view.findViewById(R.id.recycler_view);
				RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
				recyclerView.setLayoutManager(mLayoutManager);
				// Tells the RecyclerView that adapter changes do not alter its own size, so it can
				// skip re-measuring itself.
				recyclerView.setHasFixedSize(true);
				apiInterface = RetrofitClient.getClient().create(ApiInterface.class);
				loadNews(contentNum);
		        return view;
	}
	
	/**
	 * contentNumber is sent as the only query value; the body may be null and is passed to the adapter
	 * unchecked.
	 */
	private void loadNews(String contentNumber) {
		showpDialog();
		apiInterface.getENewsDetails(contentNumber).enqueue(new Callback<List<ENewsDetails>>() {
			@Override
			public void onResponse(Call<List<ENewsDetails>> call, Response<List<ENewsDetails>> response) {
				newsItems = response.body();
				adapter = new ENewsAdapter(getActivity(), newsItems);
				recyclerView.setAdapter(adapter);
				hidepDialog();
			}
			@Override
			public void onFailure(Call<List<ENewsDetails>> call, Throwable t) {
				// Dismissed first, because the user cannot cancel this dialog and a failure would
				// otherwise leave the screen blocked.
				hidepDialog();
				Log.d("", "the cause of crash " + t.getMessage());
				Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * The isShowing checks keep a repeated show or hide from acting on a dialog already in that
	 * state.
	 */
	protected void showpDialog() {
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	protected void hidepDialog() {
		if (progressDialog.isShowing())
			progressDialog.dismiss();
	}
}
