/*
 * Shows a fixed web page in a WebView behind a modal "Loading..." dialog. onCreateView reads the
 * stored municipality values, builds the dialog, then configures the WebView and starts the load.
 * When the page finishes, the dialog is hidden and the WebView is shown. A load error swaps in a
 * bundled error page, and tapped links load inside the same WebView. The dialog is also dismissed
 * when the view is destroyed.
 */
package app.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import app.util.PreferenceHelper;

import vmax.com.dundigal.R;

public class AboutFragment extends Fragment {

    private PreferenceHelper prefs;
    private String municipalityName, ulbId,pageUrl;
    private WebView webView;
    private String aboutUrl="https://civic-portal.example/about_municipality.php?ulbid=212";
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_about_layout, container, false);

        //initializations
        prefs = PreferenceHelper.getInstance(getActivity());
        municipalityName = prefs.getPref("municipalityName");
        ulbId= prefs.getPref("ulbId");
        pageUrl=aboutUrl;
        webView=rootView.findViewById(R.id.webview);

        // This must run before setupWebView, because showpDialog calls isShowing on progressDialog
        // and would fail on null.
        initpDialog();
        setupWebView();

        return rootView;
    }

    private void setupWebView() {
        showpDialog();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.loadUrl(pageUrl);
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                hidepDialog();
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The bundled page loads in the same WebView, and its own onPageFinished then
                // hides the dialog.
                webView.loadUrl("file:///android_asset/error.html");
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                // Loading the URL here and returning true keeps every navigation inside this
                // WebView rather than handing it to another app.
                view.loadUrl(url);
                return true;
            }

        });

    }

    /**
     * The isShowing checks make show and hide safe to call repeatedly, as happens when
     * onDestroyView hides an already dismissed dialog.
     */
    protected void showpDialog() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    protected void hidepDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here stops the dialog outliving the fragment's view when the user leaves
        // before the page finishes.
        hidepDialog();
    }

    protected void initpDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

}
