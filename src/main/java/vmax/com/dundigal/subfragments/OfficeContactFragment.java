/*
 * Shows the municipal office's address and photo for a ULB and opens its direction link.
 * onCreateView reads mulbid and mname from the arguments and starts loadOfficeContacts. Its
 * callback fills the address, stores the link and loads the photo from the first office in the
 * response. The direction button reads that stored link, so before a successful response it only
 * shows the "not available" toast.
 */
package vmax.com.dundigal.subfragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.List;

import com.squareup.picasso.Picasso;
import app.model.OfficeContact;
import network.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vmax.com.dundigal.R;
import vmax.com.dundigal.retrofit_service.ApiInterface;

/**
 * A simple {@link Fragment} subclass.
 */
public class OfficeContactFragment extends Fragment {


    private TextView directionButton, address;
    private ImageView imageView;
    private List<OfficeContact> offices;
    /**
     * Taken from the first office in the response; null until then.
     */
    private String link;
    private ApiInterface apiService;
    private String ulbId, municipalName;
    private ProgressDialog pDialog;

    public OfficeContactFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_office_contact, container, false);

        pDialog = new ProgressDialog(getActivity());
        // Showing progress dialog before making http request
        pDialog.setMessage("Loading...");
        // Not cancelable, so the screen stays covered until the callback or onDestroyView
        // dismisses it.
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        ulbId = getArguments().getString("mulbid");
        municipalName = getArguments().getString("mname");

        directionButton = (TextView) v.findViewById(R.id.btn_direction);
        address = (TextView) v.findViewById(R.id.tv_comm);
        imageView = (ImageView) v.findViewById(R.id.imagedisplay);
        apiService = RetrofitClient.getClient().create(ApiInterface.class);
        loadOfficeContacts();

        directionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing or empty link, or any exception from parsing the link or starting the
                // activity, such as no app handling the URI, shows the toast instead.
                try {

                    if ((link != null) && (!link.isEmpty())) {

                        // ACTION_VIEW lets whichever installed app handles the link's scheme open
                        // it, such as a maps or browser app for a web link.
                        Uri uri = Uri.parse(link);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getContext(),"Direction Not Available",Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(getContext(),"Direction Not Available",Toast.LENGTH_LONG).show();
                }
            }
        });


        return v;
    }


    private void loadOfficeContacts() {
        showpDialog();

        Call<List<OfficeContact>> call = apiService.getOfficeContact(ulbId);
        call.enqueue(new Callback<List<OfficeContact>>() {
            @Override
            public void onFailure(Call<List<OfficeContact>> call, Throwable t) {
                // No message on failure; the views keep the values from the layout.
                hidepDialog();
            }

            @Override
            public void onResponse(Call<List<OfficeContact>> call, Response<List<OfficeContact>> response) {
                if (getActivity() == null) return;
                offices = response.body();

                // Only the first office is used; a null or empty body leaves every view unchanged.
                if(offices != null && offices.size() != 0) {
                    address.setText("" + offices.get(0).getAddress());
                    link = offices.get(0).getLink();
                    // An empty photo string shows the bundled noimage drawable; otherwise Picasso
                    // shows loading_image while fetching and noimage if the load fails.
                    if (offices.get(0).getPhoto().equals("")) {
                        imageView.setImageResource(R.drawable.noimage);
                    } else {
                        Picasso.with(getActivity()).load(offices.get(0).getPhoto())
                                .error(R.drawable.noimage)
                                .placeholder(R.drawable.loading_image).into(imageView);
                    }

                }

                // Reached on every response path once the attached check passes.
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
