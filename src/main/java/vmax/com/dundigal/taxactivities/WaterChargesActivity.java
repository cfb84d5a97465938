/*
 * Shows a water-dues web page inside a WebView, with the toolbar titled by the municipality name
 * from preferences. onCreate must call initpDialog before setupWebView, because showpDialog and
 * hidepDialog both use progressDialog. The loading dialog is shown when loading starts and
 * dismissed when a page finishes. Links stay inside the WebView, and a load error replaces the
 * content with a bundled error page.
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

public class WaterChargesActivity extends AppCompatActivity {
    private WebView webView;
    private String url = "http://epaycdma.telangana.gov.in:8080/ePayPortal/cdma/getYourWaterDues.do";
    private ProgressDialog progressDialog;
    private String municipalityName;

    private void setupWebView() {
        showpDialog();
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                hidepDialog();
                webView.setVisibility(View.VISIBLE);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Swaps in the bundled error page for any load error, so the user never sees the
                // WebView's own error screen.
                webView.loadUrl("file:///android_asset/error.html");
            }
        });
    }

    protected void hidepDialog() {
        // The isShowing check keeps repeated onPageFinished calls, for example after a redirect,
        // from dismissing the dialog twice.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    protected void initpDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        // The dialog cannot be dismissed with back or an outside touch; only hidepDialog closes
        // it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_service);
        municipalityName = PreferenceHelper.getInstance(WaterChargesActivity.this).getPref("municipalityName");
        Log.e("msgggg",municipalityName+"");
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
        webView = (WebView)findViewById(R.id.webview);
        initpDialog();
        setupWebView();
    }

    protected void showpDialog() {
        // Guarding on isShowing stops a second show call from stacking another dialog.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }
}
