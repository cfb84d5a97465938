package vmax.com.dundigal.onlineactivities;

import network.RetrofitClient;

import vmax.com.dundigal.taxactivities.PayPropertyTaxActivity;

/**
 * The property tax self assessment online-service page, shown in the same WebView screen as
 * PayPropertyTaxActivity.
 */
public class PropertyTaxtSelfAssesmentActivity extends PayPropertyTaxActivity {

    @Override
    protected String getPageUrl() {
        // The page file name is joined to the base URL, which ends with "/".
        return RetrofitClient.getBaseUrl() + "property_tax_self_assessment.php";
    }
}
