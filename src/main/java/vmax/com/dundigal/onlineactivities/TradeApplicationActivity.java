package vmax.com.dundigal.onlineactivities;

import network.RetrofitClient;

import vmax.com.dundigal.taxactivities.PayPropertyTaxActivity;

/**
 * The trade application online-service page, shown in the same WebView screen as
 * PayPropertyTaxActivity.
 */
public class TradeApplicationActivity extends PayPropertyTaxActivity {

    @Override
    protected String getPageUrl() {
        // The page name is appended to the base URL, which ends with "/".
        return RetrofitClient.getBaseUrl() + "trade_application.php";
    }
}
