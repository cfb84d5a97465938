package vmax.com.dundigal.onlineactivities;

import network.RetrofitClient;

import vmax.com.dundigal.taxactivities.PayPropertyTaxActivity;

/**
 * The advertisement permission online-service page, shown in the same WebView screen as
 * PayPropertyTaxActivity.
 */
public class AdsPermissionActivity extends PayPropertyTaxActivity {

    @Override
    protected String getPageUrl() {
        // Page name appended to the base URL, which already ends with "/".
        return RetrofitClient.getBaseUrl() + "ads_permission.php";
    }
}
