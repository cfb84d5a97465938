package vmax.com.dundigal.onlineactivities;

import network.RetrofitClient;

import vmax.com.dundigal.taxactivities.PayPropertyTaxActivity;

/**
 * The trade renewal online-service page, shown in the same WebView screen as
 * PayPropertyTaxActivity.
 */
public class TradeRenewalActivity extends PayPropertyTaxActivity {

    @Override
    protected String getPageUrl() {
        // Page name joined directly to the base URL, which ends with "/".
        return RetrofitClient.getBaseUrl() + "trade_renewal.php";
    }
}
