/*
 * Complaint menu with two image buttons: register a complaint and check complaint status. Each
 * click replaces the content of the activity's framelayout with the matching sub-screen and adds
 * it to the back stack. The stored ulbId and municipality name travel to both screens as "mulbid"
 * and "mname". The stored IMEI value travels only to the status screen, as "imeinum".
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.util.PreferenceHelper;

import vmax.com.dundigal.R;
import vmax.com.dundigal.subfragments.ComplaintCategoryFragment;
import vmax.com.dundigal.subfragments.ComplaintStatusFragment;

public class ComplaintFragment extends Fragment {

    private String ulbId, municipalityName,imei;
    private PreferenceHelper prefs;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_complaint_layout, container, false);


        prefs = PreferenceHelper.getInstance(getActivity());

        ulbId= prefs.getPref("ulbId");
        municipalityName = prefs.getPref("municipalityName");
        // Only the status screen receives this value; the register screen gets just the ulbId and
        // name.
        imei=prefs.getPref("IMEI");

        rootView.findViewById(R.id.registerImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new ComplaintCategoryFragment();
                Bundle bundle = new Bundle();
                bundle.putString("mulbid", ulbId);
                bundle.putString("mname", municipalityName);
                fragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                // replace plus addToBackStack lets Back return to this menu.
                // commitAllowingStateLoss still commits when the activity has already saved its
                // state.
                fragmentTransaction.replace(R.id.framelayout, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commitAllowingStateLoss();
            }
        });

        rootView.findViewById(R.id.chkStatusImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new ComplaintStatusFragment();
                Bundle bundle = new Bundle();
                bundle.putString("mulbid", ulbId);
                bundle.putString("mname", municipalityName);
                // The status screen is the only one given this extra key.
                bundle.putString("imeinum", imei);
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
