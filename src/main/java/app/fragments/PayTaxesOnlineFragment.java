/*
 * Opens one of two tax payment activities, one for each image, with an explicit intent started on
 * the host activity.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import vmax.com.dundigal.R;
import vmax.com.dundigal.taxactivities.PayPropertyTaxActivity;
import vmax.com.dundigal.taxactivities.WaterChargesActivity;

public class PayTaxesOnlineFragment extends Fragment {
    private ImageView payTaxImage,waterChargesImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pay_taxes_online_layout, container, false);
        payTaxImage = (ImageView) v.findViewById(R.id.iv_paytax);
        payTaxImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is read when the tap happens, not when the view is created.
                getActivity().startActivity(new Intent(getActivity(), PayPropertyTaxActivity.class));
            }
        });

        waterChargesImage = (ImageView) v.findViewById(R.id.iv_water_charges);
        waterChargesImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new activity; nothing is sent along with the intent.
                getActivity().startActivity(new Intent(getActivity(), WaterChargesActivity.class));
            }
        });
        return v;
    }
}
