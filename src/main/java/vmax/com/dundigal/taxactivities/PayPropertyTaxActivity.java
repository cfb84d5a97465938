/*
 * Shows one fixed web page inside a WebView, under a toolbar titled with the stored municipality
 * name. onCreate reads the saved name, makes the toolbar's back arrow finish the screen, then
 * builds the progress dialog before setupWebView shows it, configures the WebView and starts the
 * load. The WebViewClient hides the dialog whenever a page finishes, swaps in a bundled error page
 * when a load fails, and keeps link navigation inside the same view. The address is read through
 * the overridable getPageUrl rather than from the field directly.
 */
package vmax.com.dundigal.taxactivities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.util.PreferenceHelper;
import vmax.com.dundigal.R;

public class PayPropertyTaxActivity extends AppCompatActivity {
    private WebView         webView;
    private String          pageUrl     = "https://cdma.cgg.gov.in/CDMA_ARBS/CDMA_PG/GetPTdetails_MB?rp=M&rp=M&rp=M&rp=M";
    private String          municipalityName;
    private ProgressDialog  progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_service);

        // Read once at creation, so a later change to the stored name shows only after the screen
        // is recreated.
        municipalityName = PreferenceHelper.getInstance(this).getPref("municipalityName");

        Log.e("msgggg", ""+municipalityName);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(municipalityName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.webview);

        // initpDialog has to run before setupWebView, because setupWebView calls showpDialog,
        // which reads progressDialog.
        initpDialog();
        setupWebView();
    }

    private void setupWebView() {
        showpDialog();
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.loadUrl(getPageUrl());
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url)
            {
                // Runs for every finished page, including redirects and the error page. The
                // isShowing check in hidepDialog makes repeated calls harmless.
                hidepDialog();
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Replaces the failed page with the bundled error page. That page's own finish
                // callback then hides the dialog.
                webView.loadUrl("file:///android_asset/error.html");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                // Loading the URL here and returning true keeps each followed link in this WebView
                // instead of passing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * The page this screen opens; the online-service screens override it with their own page.
     */
    protected String getPageUrl() {
        return pageUrl;
    }

    protected void showpDialog() {
        // The isShowing guard stops a second show call from stacking the dialog.
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    protected void hidepDialog() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    protected void initpDialog(){
        // The dialog ignores the back key and touches outside it, so it stays up until a page
        // finishes.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }
}
