package vmax.com.dundigal.onlineactivities;

import network.RetrofitClient;

import vmax.com.dundigal.taxactivities.PayPropertyTaxActivity;

/**
 * The building permission online-service page, shown in the same WebView screen as
 * PayPropertyTaxActivity.
 */
public class BuildingPermissionActivity extends PayPropertyTaxActivity {

    @Override
    protected String getPageUrl() {
        // The page file name is appended to the base URL, which ends with "/".
        return RetrofitClient.getBaseUrl() + "building_permission.php";
    }
}
