package vmax.com.dundigal.onlineactivities;

import network.RetrofitClient;

import vmax.com.dundigal.taxactivities.PayPropertyTaxActivity;

/**
 * The new water tap online-service page, shown in the same WebView screen as
 * PayPropertyTaxActivity.
 */
public class NewWaterTapActivity extends PayPropertyTaxActivity {

    @Override
    protected String getPageUrl() {
        // Page name joined to the base URL, which already ends with "/".
        return RetrofitClient.getBaseUrl() + "new_water_tap.php";
    }
}
