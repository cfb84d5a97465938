/*
 * Opens the municipality's Facebook or Twitter page in whichever app handles the link.
 * onCreateView starts loadSocialContacts, which fetches the contact list for the stored ulb id and
 * stores the links in fbLink and twitterLink. The two click handlers read those fields when tapped
 * and launch an ACTION_VIEW Intent. While the reply is pending, or if it fails or comes back
 * empty, the links stay unset and a tap ends in the "Data Not Available" toast.
 */
package app.fragments;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.List;

import app.util.PreferenceHelper;

import app.model.SocialContact;

import network.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vmax.com.dundigal.R;
import vmax.com.dundigal.retrofit_service.ApiInterface;

public class SocialMediaFragment extends Fragment {
    private List<SocialContact> socialContacts;
    private ApiInterface apiService;
    private ProgressDialog progressDialog;
    private PreferenceHelper prefs;
    private String municipalityName, ulbId;
    /**
     * These are written only by the network callback and read only by the click handlers; Retrofit
     * delivers Android callbacks on the main thread, so both run there.
     */
    private String fbLink, twitterLink;

    private void loadSocialContacts() {
        showpDialog();
        apiService.getSocialContactDetails(ulbId).enqueue(new Callback<List<SocialContact>>() {
            @Override
            public void onResponse(Call<List<SocialContact>> call, Response<List<SocialContact>> response) {

                socialContacts = response.body();
                // A null body (a non-2xx reply) or an empty list leaves both links as they were.
                if (socialContacts != null && socialContacts.size() != 0) {
                    // Each iteration overwrites both links, so with several entries the last
                    // entry's values are kept. A null link in that last entry replaces an earlier
                    // non-null one.
                    for (int i = 0; i < socialContacts.size(); i++) {

                        fbLink = socialContacts.get(i).getFbLink();
                        twitterLink = socialContacts.get(i).getTwitterLink();
                    }

                }
                hidepDialog();

            }

            @Override
            public void onFailure(Call<List<SocialContact>> call, Throwable t) {
                hidepDialog();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_social_media_contct_layout, container, false);


        prefs = PreferenceHelper.getInstance(getActivity());
        ulbId = prefs.getPref("ulbId");
        municipalityName = prefs.getPref("municipalityName");
        apiService = RetrofitClient.getClient().create(ApiInterface.class);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        loadSocialContacts();

        view.findViewById(R.id.layout_name_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Log.e throws NullPointerException on a null message, and that is the path to
                    // the "Data Not Available" toast while a link is unset; a link no app opens
                    // gets the same toast.
                    Log.e("url social:", fbLink);
                    Uri uri = Uri.parse(fbLink);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (NullPointerException | ActivityNotFoundException e) {
                    Toast.makeText(getContext(), "Data Not Available", Toast.LENGTH_LONG).show();
                }
            }
        });
        view.findViewById(R.id.layout_name_twitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // This behaves like the Facebook handler: a null twitterLink throws here and
                    // ends in the toast.
                    Log.e("url social:", twitterLink);

                    Uri uri = Uri.parse(twitterLink);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (NullPointerException | ActivityNotFoundException e) {
                    Toast.makeText(getContext(), "Data Not Available", Toast.LENGTH_LONG).show();
                }
            }
        });
        return view;
    }


    /**
     * Both helpers check isShowing first, so they can be called more than once without showing the
     * dialog twice or dismissing a closed one. onDestroyView relies on this when the callback may
     * already have hidden it.
     */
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
        // This closes the dialog if the view goes away before the request finishes. The callback's
        // later hidepDialog then finds it not showing and does nothing.
        hidepDialog();
    }
}
