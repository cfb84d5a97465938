/*
 * Shows five image buttons for property tax tasks: calculator, assessment search, PTIN search,
 * house number search and payment. Each one starts its own activity on the host activity with an
 * explicit intent. onCreateView also reads municipalityName and ulbId from preferences, but none
 * of the intents carries extras.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.util.PreferenceHelper;

import vmax.com.dundigal.R;
import vmax.com.dundigal.onlineactivities.PropertyTaxCalculatorActivity;
import vmax.com.dundigal.taxactivities.PayPropertyTaxActivity;
import vmax.com.dundigal.taxactivities.SearchAccessmentActivity;
import vmax.com.dundigal.taxactivities.SearchHouseActivity;
import vmax.com.dundigal.taxactivities.SearchPTINActivity;

public class PropertyTaxFragment extends Fragment {
    private ImageView houseNumberImage,assessmentSearchImage,ptinSearchImage,taxCalculatorImage
            ,payTaxImage;
    String municipalityName,ulbId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_property_tax_layout, container, false);
        // getInstance is called once for each value read; both come from the same preference
        // helper.
        municipalityName=PreferenceHelper.getInstance(getActivity()).getPref("municipalityName");
        ulbId=PreferenceHelper.getInstance(getActivity()).getPref("ulbId");
        // Fields and views are paired only by these lookups: iv_searchhouse opens the calculator
        // and iv_searchaccessment opens PTIN search, so changing an id changes which activity a
        // tap opens.
        taxCalculatorImage = (ImageView) v.findViewById(R.id.iv_searchhouse);
        assessmentSearchImage=(ImageView) v.findViewById(R.id.iv_searchaccess);
        ptinSearchImage=(ImageView) v.findViewById(R.id.iv_searchaccessment);
        houseNumberImage = (ImageView) v.findViewById(R.id.iv_searchhousenumber);
        payTaxImage = (ImageView) v.findViewById(R.id.iv_paytax);
        taxCalculatorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(),PropertyTaxCalculatorActivity.class));
            }
        });
        assessmentSearchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(),SearchAccessmentActivity.class));
            }
        });
        // The payment button opens the same activity as the payment image on the pay-taxes screen.
        payTaxImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), PayPropertyTaxActivity.class));
            }
        });
        ptinSearchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), SearchPTINActivity.class));
            }
        });
        houseNumberImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), SearchHouseActivity.class));
            }
        });
        return v;
    }
}
