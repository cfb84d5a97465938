package vmax.com.dundigal.onlineactivities;

import network.RetrofitClient;

import vmax.com.dundigal.taxactivities.PayPropertyTaxActivity;

/**
 * The road cutting permission online-service page, shown in the same WebView screen as
 * PayPropertyTaxActivity.
 */
public class RoadCuttingPermissionActivity extends PayPropertyTaxActivity {

    @Override
    protected String getPageUrl() {
        // Page name appended to the base URL, which already ends with "/" itself.
        return RetrofitClient.getBaseUrl() + "road_cutting_permission.php";
    }
}
