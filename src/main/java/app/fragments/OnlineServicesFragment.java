/*
 * Shows nine online service cards, each of which opens its own activity. The cards sit in three
 * layouts that appear in a chain of animations. onCreateView starts the left slide. When it ends,
 * the right layout is shown and slides in. When that ends, the up layout is shown and slides up.
 * onClick maps each card id to an explicit intent for its activity and starts it from this
 * fragment.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import vmax.com.dundigal.R;
import vmax.com.dundigal.onlineactivities.AdsPermissionActivity;
import vmax.com.dundigal.onlineactivities.BuildingPermissionActivity;
import vmax.com.dundigal.onlineactivities.LandTaxActivity;
import vmax.com.dundigal.onlineactivities.NewWaterTapActivity;
import vmax.com.dundigal.onlineactivities.PropertyTaxCalculatorActivity;
import vmax.com.dundigal.onlineactivities.PropertyTaxtSelfAssesmentActivity;
import vmax.com.dundigal.onlineactivities.RoadCuttingPermissionActivity;
import vmax.com.dundigal.onlineactivities.TradeApplicationActivity;
import vmax.com.dundigal.onlineactivities.TradeRenewalActivity;

public class OnlineServicesFragment extends Fragment implements View.OnClickListener {
    /**
     * The animation listeners read these layouts, so they have to be found before the first
     * animation can end.
     */
    private LinearLayout leftLayout, upLayout, rightLayout;
    private Animation slideInLeftAnim, slideInRightAnim, slideUpAnim;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_online_services_layout, container, false);
        leftLayout = (LinearLayout) v.findViewById(R.id.left_layout);
        rightLayout = (LinearLayout) v.findViewById(R.id.right_layout);
        upLayout = (LinearLayout) v.findViewById(R.id.up_layout);
        // All nine cards share this fragment as their click listener; onClick tells them apart by
        // id.
        v.findViewById(R.id.card_view_water_tap).setOnClickListener(this);
        v.findViewById(R.id.card_view_trade).setOnClickListener(this);
        v.findViewById(R.id.card_view_water_trade_renewal).setOnClickListener(this);
        v.findViewById(R.id.card_view_ads_permissions).setOnClickListener(this);
        v.findViewById(R.id.card_view_pt_self).setOnClickListener(this);
        v.findViewById(R.id.card_view_property_tax).setOnClickListener(this);
        v.findViewById(R.id.card_view_building_permission).setOnClickListener(this);
        v.findViewById(R.id.card_view_land_tax).setOnClickListener(this);
        v.findViewById(R.id.card_view_road_cutting_permission).setOnClickListener(this);

        slideInLeftAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left);
        leftLayout.setVisibility(View.VISIBLE);
        // Only the left slide is started directly; the right and up slides are started by the
        // listeners below.
        leftLayout.startAnimation(slideInLeftAnim);

        // Both later animations are loaded here, before the listeners that start them are
        // attached.
        slideInRightAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right);
        slideUpAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_in);

        // Chain the animations: left, then right, then up
        slideInLeftAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The layout is made visible just as its slide begins.
                rightLayout.setVisibility(View.VISIBLE);
                rightLayout.startAnimation(slideInRightAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        slideInRightAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                rightLayout.startAnimation(animation);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                upLayout.setVisibility(View.VISIBLE);
                // slideUpAnim has no listener, so the chain stops here.
                upLayout.startAnimation(slideUpAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return v;
    }

    @Override
    public void onClick(View v) {

        Intent intent;
        // Each case builds an explicit intent from the host activity; an id that is not listed
        // does nothing.
        switch (v.getId()) {
            case R.id.card_view_water_tap:
                intent = new Intent(getActivity(), NewWaterTapActivity.class);
                startActivity(intent);
                break;
            case R.id.card_view_trade:
                intent = new Intent(getActivity(), TradeApplicationActivity.class);
                startActivity(intent);
                break;
            case R.id.card_view_water_trade_renewal:
                intent = new Intent(getActivity(), TradeRenewalActivity.class);
                startActivity(intent);
                break;
            case R.id.card_view_ads_permissions:
                intent = new Intent(getActivity(), AdsPermissionActivity.class);
                startActivity(intent);
                break;
            case R.id.card_view_pt_self:
                intent = new Intent(getActivity(), PropertyTaxtSelfAssesmentActivity.class);
                startActivity(intent);
                break;
            case R.id.card_view_property_tax:
                intent = new Intent(getActivity(), PropertyTaxCalculatorActivity.class);
                startActivity(intent);
                break;
            case R.id.card_view_building_permission:
                intent = new Intent(getActivity(), BuildingPermissionActivity.class);
                startActivity(intent);
                break;
            case R.id.card_view_land_tax:
                intent = new Intent(getActivity(), LandTaxActivity.class);
                startActivity(intent);
                break;
            case R.id.card_view_road_cutting_permission:
                intent = new Intent(getActivity(), RoadCuttingPermissionActivity.class);
                startActivity(intent);
                break;

        }
    }
}
