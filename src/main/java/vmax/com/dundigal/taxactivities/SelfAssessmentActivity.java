/*
 * Opens one of five self-assessment web pages in a WebView, chosen by the "tax" string extra of
 * the launching intent. onCreate sets up the toolbar with the stored municipality name and creates
 * the progress dialog. It then maps extra values "1" to "5" to page addresses, and only after that
 * calls setupWebView. setupWebView shows the dialog, configures the WebView and loads the chosen
 * page. The WebViewClient hides the dialog on each finished page, loads a bundled error page when
 * a load fails, and keeps navigation inside the view.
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

public class SelfAssessmentActivity extends AppCompatActivity {
    private WebView         webView;
    private String          pageUrl;
    private String          municipalityName;
    private ProgressDialog  progressDialog;
    private String taxType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_assessment);

        municipalityName = PreferenceHelper.getInstance(this).getPref("municipalityName");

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

        // The extra is compared as text below, so the sender must put it as a String such as "3",
        // not as an int.
        taxType = getIntent().getStringExtra("tax");
        Log.e("msg", ""+taxType);
        // The dialog is created before the branch, so it exists when setupWebView shows it.
        initpDialog();

        if(taxType.equals("1")){

            pageUrl = "https://ptnewulbsonlinepay.telangana.gov.in/otp.do";

        }else if(taxType.equals("2")){


            pageUrl = "https://ptnewulbsonlinepay.telangana.gov.in/getAsmtDtlsWithUrn.do";

        }else if(taxType.equals("3"))
        {

            pageUrl = "https://ptnewulbsonlinepay.telangana.gov.in/modifyAssesment.do";

        }else if(taxType.equals("4")){


            pageUrl = "https://ptnewulbsonlinepay.telangana.gov.in/Circulars&GOs";
        }else if(taxType.equals("5")){


            pageUrl = "https://ptnewulbsonlinepay.telangana.gov.in/selfAsmtVideo.do";
        }else{
            // Any other value leaves before setupWebView runs, so no page loads and the dialog is
            // never shown.
            return;
        }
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
        // pageUrl is always set here, because the branch in onCreate returns early when no value
        // matches.
        webView.loadUrl(pageUrl);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url)
            {
                // The isShowing check makes this harmless when several pages finish, such as
                // redirects or the error page.
                hidepDialog();
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The bundled error page replaces the failed one, and its finish callback then
                // hides the dialog.
                webView.loadUrl("file:///android_asset/error.html");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                // Loading the link here and returning true keeps navigation in this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    protected void showpDialog() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    protected void hidepDialog() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    protected void initpDialog(){
        // The dialog ignores the back key and outside touches, so only a finished page dismisses
        // it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    static WebView getWebView(SelfAssessmentActivity selfAssessmentActivity){
        return selfAssessmentActivity.webView;
    }
}
