/*
 * Shows one media coverage item. The edition date from the arguments goes straight into a text
 * view, and the content number is sent to the server to fetch the item's description and image.
 * The view is built first, then the request runs, and its callback fills the text and loads the
 * image with Picasso while a non-cancelable progress dialog covers the call.
 */
package vmax.com.dundigal.subfragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import java.util.List;

import app.model.MediaCoverage;
import network.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vmax.com.dundigal.R;
import vmax.com.dundigal.retrofit_service.ApiInterface;

public class MediaShowFragment extends Fragment {
    /**
     * Both values come from the arguments bundle ("edition_date" and "content_num"); only
     * contentNum is sent with the request.
     */
    private String editionDate,contentNum;
    private ApiInterface apiService;
    private ProgressDialog progressDialog;
    private TextView descText,dateText;
    private ImageView mediaImage;
    private List<MediaCoverage> mediaItems;

    public MediaShowFragment() {
    }

    private void fetchMediaCoverage() {
        showpDialog();
        apiService.getMediaConverageData(contentNum)
                .enqueue(new Callback<List<MediaCoverage>>() {
                    @Override
                    public void onResponse(Call<List<MediaCoverage>> call, Response<List<MediaCoverage>> response) {
                        // A response that arrives after the fragment has left its activity is
                        // dropped without touching any view.
                        if (getActivity() == null) return;
                        mediaItems = response.body();

                        // Only the first item is shown; with a null or empty list the text and
                        // image keep what the layout gave them.
                        if(mediaItems != null && mediaItems.size() != 0) {
                            descText.setText(""+mediaItems.get(0).getDescription());
                            // Picasso shows loading_image while the download runs and noimage if
                            // it fails.
                            Picasso.with(getActivity()).load(mediaItems.get(0).getImgUrl())
                                    .error(R.drawable.noimage)
                                    .placeholder(R.drawable.loading_image)
                                    .into(mediaImage);

                        }
                        hidepDialog();
                    }

                    @Override
                    public void onFailure(Call<List<MediaCoverage>> call, Throwable t) {
                        // The dialog is closed before the activity check so it goes away even when
                        // the fragment has been detached.
                        hidepDialog();
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
                    }
                });


    }

    protected void hidepDialog(){
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v=inflater.inflate(R.layout.fragment_media_show_layout, container, false);
        apiService = RetrofitClient.getClient().create(ApiInterface.class);
        progressDialog  = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        // Neither back nor an outside touch closes the dialog; it stays until a callback or
        // onDestroyView hides it.
        progressDialog.setCanceledOnTouchOutside(false);
        Bundle b=getArguments();
        editionDate=b.getString("edition_date");
        Log.e("sfdg", ""+editionDate);
        contentNum=b.getString("content_num");
        Log.e("sfdgsffs", ""+contentNum);
        descText=v.findViewById(R.id.tv_desc_media);
        mediaImage=v.findViewById(R.id.iv_display_media);

        dateText=v.findViewById(R.id.tv_date_display);
        // The date is shown at once from the arguments and does not depend on the request.
        dateText.setText(editionDate);

        fetchMediaCoverage();


        return v;
    }

    protected void showpDialog() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closing the dialog here keeps a request that is still running from leaving it on screen
        // after the view is gone.
        hidepDialog();
    }



}
