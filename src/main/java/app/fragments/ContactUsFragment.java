/*
 * Contact menu whose image buttons lead to the commissioner's address, office contacts, social
 * media or the municipal website. The stored "tanker_type" preference decides which buttons are
 * shown. The commissioner and office buttons open sub-fragments carrying "mulbid" and "mname"; the
 * social button opens SocialMediaFragment with no arguments. The website button fetches the
 * website list for ulbId and opens the chosen URL in an external viewer through ACTION_VIEW. The
 * request runs behind a non-cancelable dialog, which is also closed when the view is destroyed.
 */
package app.fragments;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import app.model.WebsiteInfo;
import network.RetrofitClient;
import app.util.PreferenceHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vmax.com.dundigal.R;
import vmax.com.dundigal.retrofit_service.ApiInterface;
import vmax.com.dundigal.subfragments.CommissionerAddressFragment;
import vmax.com.dundigal.subfragments.OfficeContactFragment;

public class ContactUsFragment extends Fragment {

    private ImageView commImage, officeImage, websiteImage, socialImage,weatherImage;
    private LinearLayout layoutTwo;
    private View lineTwo;
    private PreferenceHelper prefs;
    private String ulbId, municipalityName,websiteUrl;
    private ApiInterface api;
    private List<WebsiteInfo> websites;
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_contact_us_layout, container, false);
        api = RetrofitClient.getClient().create(ApiInterface.class);


        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        commImage = rootView.findViewById(R.id.iv_comm);
        officeImage =  rootView.findViewById(R.id.iv_office);
        socialImage =  rootView.findViewById(R.id.iv_social);
        websiteImage =  rootView.findViewById(R.id.iv_website);
        layoutTwo = rootView.findViewById(R.id.layout_two);
        lineTwo = rootView.findViewById(R.id.line_two);
        weatherImage = rootView.findViewById(R.id.iv_weather);

        prefs = PreferenceHelper.getInstance(getActivity());
        ulbId = prefs.getPref("ulbId");
        municipalityName = prefs.getPref("municipalityName");

        // "1" shows the social button. "2" hides social and weather and centers the buttons left
        // in layoutTwo. Any other value shows the website button. In the "1" and "2" cases the
        // website button keeps the visibility set in the layout XML.
        if (prefs.getPref("tanker_type").equals("1"))
            socialImage.setVisibility(View.VISIBLE);
        else  if (prefs.getPref("tanker_type").equals("2")) {
            socialImage.setVisibility(View.GONE);
            weatherImage.setVisibility(View.GONE);
            layoutTwo.setGravity(Gravity.CENTER);
        }
        else
            websiteImage.setVisibility(View.VISIBLE);

        // The separator is hidden whatever tanker_type holds.
        lineTwo.setVisibility(View.GONE);

        commImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new CommissionerAddressFragment();
                Bundle bundle = new Bundle();
                bundle.putString("mulbid", ulbId);
                bundle.putString("mname", municipalityName);
                fragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.framelayout, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commitAllowingStateLoss();
            }
        });

        officeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new OfficeContactFragment();
                Bundle bundle = new Bundle();
                bundle.putString("mulbid", ulbId);
                bundle.putString("mname", municipalityName);
                fragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.framelayout, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commitAllowingStateLoss();
            }
        });

        socialImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other sub-screens, this one gets no arguments bundle.
                Fragment fragment = new SocialMediaFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.framelayout, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commitAllowingStateLoss();
            }
        });

        websiteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts a new network request; the modal dialog blocks further taps
                // until it finishes.
                openWebsite(ulbId);
            }


        });
        return rootView;
    }

    // method to open website by intent
    private void openWebsite(String ulbId) {
        showpDialog();

        api.getWebSiteList(ulbId)
                .enqueue(new Callback<List<WebsiteInfo>>() {
                    @Override
                    public void onFailure(Call<List<WebsiteInfo>> call, Throwable t) {
                        // The dialog is hidden before the detach check, so a failed request never
                        // leaves it showing.
                        hidepDialog();
                        if (getActivity() == null) return;
                        Toast.makeText(getContext(), "website Not Available", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(Call<List<WebsiteInfo>> call, Response<List<WebsiteInfo>> response) {
                        // Returning early for a detached fragment leaves the dialog to
                        // onDestroyView, which has already dismissed it.
                        if (getActivity() == null) return;
                        websites=response.body();

                        // A null body (a non-success HTTP reply) and an empty list both end in the
                        // same toast.
                        if (websites == null || websites.size() == 0)
                        {
                            Toast.makeText(getContext(), "website Not Available", Toast.LENGTH_LONG).show();
                        }
                        else {

                            // the last entry's website wins
                            for (int i = 0; i < websites.size(); i++) {
                                websiteUrl = websites.get(i).getWebsite();
                            }
                            try {
                                // A null website makes these calls throw NullPointerException. A
                                // URI that no installed app can view throws
                                // ActivityNotFoundException. Both end in the catch below with the
                                // same toast.
                                Log.e("link is", websiteUrl);
                                Uri uri = Uri.parse(websiteUrl);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            } catch (NullPointerException | ActivityNotFoundException e) {
                                e.printStackTrace();
                                Toast.makeText(getContext(), "website Not Available", Toast.LENGTH_LONG).show();
                            }
                        }
                        // Reached on every response path while attached, including both toast
                        // cases, so the dialog always closes.
                        hidepDialog();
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
        // This closes a dialog left up by a request still in flight when the view goes away.
        hidepDialog();
    }
}
