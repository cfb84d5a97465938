package vmax.com.dundigal.onlineactivities;

import network.RetrofitClient;

import vmax.com.dundigal.taxactivities.PayPropertyTaxActivity;

/**
 * The land tax online-service page, shown in the same WebView screen as
 * PayPropertyTaxActivity.
 */
public class LandTaxActivity extends PayPropertyTaxActivity {

    @Override
    protected String getPageUrl() {
        // Page name appended directly to the base URL, which ends with "/".
        return RetrofitClient.getBaseUrl() + "land_tax.php";
    }
}
