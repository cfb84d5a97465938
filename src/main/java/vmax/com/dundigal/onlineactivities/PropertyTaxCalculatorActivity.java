package vmax.com.dundigal.onlineactivities;

import network.RetrofitClient;

import vmax.com.dundigal.taxactivities.PayPropertyTaxActivity;

/**
 * The property tax calculator online-service page, shown in the same WebView screen as
 * PayPropertyTaxActivity.
 */
public class PropertyTaxCalculatorActivity extends PayPropertyTaxActivity {

    @Override
    protected String getPageUrl() {
        // The page file name is appended to the base URL, which ends with "/".
        return RetrofitClient.getBaseUrl() + "property_tax_calculator.php";
    }
}
