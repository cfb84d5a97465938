/*
 * Shows a menu of two image tiles, each opening a child screen about the municipality's
 * representatives. onCreateView reads the municipality name and ulb id from preferences into
 * fields. Each click handler reads those fields when tapped and passes them to the child under
 * "mname" and "mulbid". The child replaces the activity's R.id.framelayout container and goes on
 * the back stack, so Back returns to this menu.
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
import vmax.com.dundigal.subfragments.MunicipalCouncilFragment;
import vmax.com.dundigal.subfragments.PublicRepresentativeFragment;

public class RepresentativeFragment extends Fragment {
    private PreferenceHelper prefs;
    private String municipalityName;
    private String ulbId;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_representative_layout, container, false);

        // Both values are read once per view creation, so a preference change made later reaches
        // the child screens only after this view is rebuilt.
        prefs = PreferenceHelper.getInstance(getActivity());
        municipalityName = prefs.getPref("municipalityName");
        ulbId = prefs.getPref("ulbId");

        view.findViewById(R.id.iv_municipal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new MunicipalCouncilFragment();
                Bundle args = new Bundle();
                args.putString("mname",municipalityName);
                args.putString("mulbid",ulbId);
                fragment.setArguments(args);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                // The activity's layout must contain R.id.framelayout; the child takes the place
                // of whatever fragment currently sits there, including this one.
                transaction.replace(R.id.framelayout, fragment);
                transaction.addToBackStack(null);
                // Allowing state loss lets a tap that arrives after the activity saved its state
                // still navigate. The price is that this transaction is left out of the saved
                // state.
                transaction.commitAllowingStateLoss();
            }
        });
        view.findViewById(R.id.iv_public).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new PublicRepresentativeFragment();
                Bundle args = new Bundle();
                args.putString("mname",municipalityName);
                args.putString("mulbid",ulbId);
                fragment.setArguments(args);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.framelayout, fragment);
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();
            }
        });
        return view;
    }
}
