/*
 * Offers two destinations, each reachable by tapping an image or its label: a ward view and a
 * complaint details view. onCreateView reads ulbId and municipalityName from preferences and
 * registers this fragment as the click listener on all four views. onClick maps each image and
 * label pair to one destination fragment and passes both values under "mulbid" and "muyname". It
 * then replaces the frame layout content and adds the change to the back stack, so Back returns
 * here.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.PreferenceHelper;

import vmax.com.dundigal.R;
import vmax.com.dundigal.subfragments.ComplaintDetailsFragment;
import vmax.com.dundigal.subfragments.KnowServiceWardFragment;

public class KnowServiceFragment extends Fragment implements View.OnClickListener {

    ImageView wardImage, serviceImage;
    TextView wardText, serviceText;
    private String ulbId, municipalityName;
    private PreferenceHelper prefHelper;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_know_service_layout, container, false);
        prefHelper = PreferenceHelper.getInstance(getActivity());
        // The values are read once per view creation, so a later preference change only shows
        // after the view is rebuilt.
        ulbId = prefHelper.getPref("ulbId");
        municipalityName = prefHelper.getPref("municipalityName");
        wardImage = (ImageView) v.findViewById(R.id.img_ward);
        wardImage.setOnClickListener(this);
        serviceImage = (ImageView) v.findViewById(R.id.img_service);
        serviceImage.setOnClickListener(this);
        wardText = (TextView) v.findViewById(R.id.tv_ward);
        wardText.setOnClickListener(this);
        serviceText = (TextView) v.findViewById(R.id.tv_service);
        serviceText.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        FragmentManager fragmentManager;
        FragmentTransaction fragmentTransaction;

        // An image and its label share a case, so both behave the same; any other id matches no
        // case and does nothing.
        switch (v.getId()) {
            case R.id.img_ward:
            case R.id.tv_ward:
                Fragment wardFragment = new KnowServiceWardFragment();
                Bundle wardArgs = new Bundle();
                wardArgs.putString("mulbid", ulbId);
                // The key here is "muyname", unlike the contacts screen's "mname"; the receiving
                // fragment has to read this exact key.
                wardArgs.putString("muyname", municipalityName);
                wardFragment.setArguments(wardArgs);
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.framelayout, wardFragment);
                fragmentTransaction.addToBackStack(null);
                // commitAllowingStateLoss lets the switch go through even after the activity has
                // saved its state.
                fragmentTransaction.commitAllowingStateLoss();
                break;

            case R.id.img_service:
            case R.id.tv_service:
                Fragment fragment = new ComplaintDetailsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("mulbid", ulbId);
                bundle.putString("muyname", municipalityName);
                fragment.setArguments(bundle);
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.framelayout, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commitAllowingStateLoss();
                break;
        }
    }

}
