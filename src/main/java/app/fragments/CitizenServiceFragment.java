/*
 * Offers two image buttons, application status and service details, each opening its own
 * sub-screen in the activity's framelayout. The stored ulbId and municipality name are read once
 * when the view is created. Both clicks pass those values to the new fragment under the keys
 * "mulbid" and "mname". Both transactions go on the back stack, so Back returns to this menu.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.util.PreferenceHelper;

import vmax.com.dundigal.R;
import vmax.com.dundigal.subfragments.CitizenApplicationStatusFragment;
import vmax.com.dundigal.subfragments.CitizenServiceDetailsFragment;

public class CitizenServiceFragment extends Fragment {

    private ImageView statusImage,detailsImage;
    private String ulbId,municipalityName;
    private PreferenceHelper prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragemnt_citizine_service_layout, container, false);


        prefs = PreferenceHelper.getInstance(getActivity());

        // Read once here; both listeners send these captured values, so a later change to the
        // stored values shows up only when the view is recreated.
        ulbId= prefs.getPref("ulbId");
        municipalityName = prefs.getPref("municipalityName");

        statusImage = rootView.findViewById(R.id.iv_citizen_app_status);
        detailsImage =  rootView.findViewById(R.id.iv_citizen_detailes);
        statusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new CitizenApplicationStatusFragment();
                Bundle bundle = new Bundle();
                bundle.putString("mulbid", ulbId);
                bundle.putString("mname", municipalityName);
                fragment.setArguments(bundle);
                // replace swaps out whatever fragment occupies framelayout. addToBackStack(null)
                // lets Back restore this screen. commitAllowingStateLoss commits even after state
                // has been saved, at the cost of the transaction possibly being lost on restore.
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.framelayout, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commitAllowingStateLoss();
            }
        });


        detailsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This follows the same path as the status button, with the details screen as the
                // target.
                Fragment fragment = new CitizenServiceDetailsFragment();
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


        return rootView;
    }
}
