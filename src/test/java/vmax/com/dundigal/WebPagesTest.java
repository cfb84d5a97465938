/*
 * Walks a table of screens that show web pages and checks each screen's WebView. The first test
 * checks the URL the WebView loads and the activity's title, and fetches the pages on the test
 * server to confirm they are served as HTML with the expected heading. The second test takes one
 * row of each kind of screen and drives its WebViewClient by hand to check the loading dialog,
 * link handling and the error page. Both go through open, which keeps one MainActivity while the
 * drawer type stays the same, so the table's rows are grouped by tanker_type.
 */
package vmax.com.dundigal;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import vmax.com.dundigal.activities.MainActivity;
import vmax.com.dundigal.onlineactivities.AdsPermissionActivity;
import vmax.com.dundigal.onlineactivities.BuildingPermissionActivity;
import vmax.com.dundigal.onlineactivities.LandTaxActivity;
import vmax.com.dundigal.onlineactivities.NewWaterTapActivity;
import vmax.com.dundigal.onlineactivities.PropertyTaxCalculatorActivity;
import vmax.com.dundigal.onlineactivities.PropertyTaxtSelfAssesmentActivity;
import vmax.com.dundigal.onlineactivities.RoadCuttingPermissionActivity;
import vmax.com.dundigal.onlineactivities.TradeApplicationActivity;
import vmax.com.dundigal.onlineactivities.TradeRenewalActivity;
import vmax.com.dundigal.taxactivities.PayPropertyTaxActivity;
import vmax.com.dundigal.taxactivities.SelfAssessmentActivity;
import vmax.com.dundigal.taxactivities.WaterChargesActivity;

/** Issue 11: the screens that show a web page, each opened as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends AppTestSupport {

    /**
     * The common start of the self assessment pages; each of those rows appends its own path.
     */
    private static final String SELF = "https://ptnewulbsonlinepay.telangana.gov.in/";

    /**
     * One row a screen: tanker_type of the drawer, drawer position, the image or card tapped on the screen it
     * opens (0: none), the activity that tap starts (null: the page is in the fragment), the page, and for a page
     * the stand-in serves, its title.
     */
    private Object[][] pages() {
        // base is the test server's address, so only the rows built on it, the ones with a sixth
        // element, are fetched over HTTP in the first test.
        String base = server.getBaseUrl();
        return new Object[][]{
                {"2", 1, 0, null, "https://civic-portal.example/about_municipality.php?ulbid=212"},
                {"2", 3, R.id.iv_paytax, PayPropertyTaxActivity.class,
                        "https://cdma.cgg.gov.in/CDMA_ARBS/CDMA_PG/GetPTdetails_MB?rp=M&rp=M&rp=M&rp=M"},
                {"2", 3, R.id.iv_searchhouse, PropertyTaxCalculatorActivity.class,
                        base + "property_tax_calculator.php", "Property Tax Calculator"},
                {"2", 4, R.id.iv_tax_self_assessment, SelfAssessmentActivity.class, SELF + "otp.do"},
                {"2", 4, R.id.iv_unique_reference_number_tax, SelfAssessmentActivity.class, SELF + "getAsmtDtlsWithUrn.do"},
                {"2", 4, R.id.iv_tax_floor, SelfAssessmentActivity.class, SELF + "modifyAssesment.do"},
                {"2", 4, R.id.iv_assessment_ppt, SelfAssessmentActivity.class, SELF + "Circulars&GOs"},
                {"2", 4, R.id.iv_assessment_video, SelfAssessmentActivity.class, SELF + "selfAsmtVideo.do"},
                {"1", 5, R.id.iv_water_charges, WaterChargesActivity.class,
                        "http://epaycdma.telangana.gov.in:8080/ePayPortal/cdma/getYourWaterDues.do"},
                {"1", 6, R.id.card_view_water_tap, NewWaterTapActivity.class,
                        base + "new_water_tap.php", "New Water Tap"},
                {"1", 6, R.id.card_view_trade, TradeApplicationActivity.class,
                        base + "trade_application.php", "Trade Licence Application"},
                {"1", 6, R.id.card_view_water_trade_renewal, TradeRenewalActivity.class,
                        base + "trade_renewal.php", "Trade Licence Renewal"},
                {"1", 6, R.id.card_view_ads_permissions, AdsPermissionActivity.class,
                        base + "ads_permission.php", "Advertisement Permission"},
                {"1", 6, R.id.card_view_pt_self, PropertyTaxtSelfAssesmentActivity.class,
                        base + "property_tax_self_assessment.php", "Property Tax Self Assessment"},
                {"1", 6, R.id.card_view_property_tax, PropertyTaxCalculatorActivity.class,
                        base + "property_tax_calculator.php", "Property Tax Calculator"},
                {"1", 6, R.id.card_view_building_permission, BuildingPermissionActivity.class,
                        base + "building_permission.php", "Building Permission"},
                {"1", 6, R.id.card_view_land_tax, LandTaxActivity.class, base + "land_tax.php", "Vacant Land Tax"},
                {"1", 6, R.id.card_view_road_cutting_permission, RoadCuttingPermissionActivity.class,
                        base + "road_cutting_permission.php", "Road Cutting Permission"},
        };
    }

    @Test
    public void eachScreenAsksItsWebViewForItsPage() throws Exception {
        for (Object[] page : pages()) {
            WebView web = open(page);
            // The URL must match exactly, query string included.
            assertEquals(page[4], shadowOf(web).getLastLoadedUrl());
            // Only screens started as activities have their own action bar; each is expected to
            // carry the municipality name as its title, and the page URL serves as the assertion
            // message.
            if (page[3] != null) {
                assertEquals("title of " + page[4], "Lakeview",
                        ((AppCompatActivity) web.getContext()).getSupportActionBar().getTitle());
            }
            // Rows with a title are fetched directly from the test server, which must answer 200
            // with text/html and an h1 holding that title.
            if (page.length > 5) {
                HttpURLConnection http = (HttpURLConnection) new URL((String) page[4]).openConnection();
                assertEquals(200, http.getResponseCode());
                assertTrue(http.getContentType().startsWith("text/html"));
                try (InputStream in = http.getInputStream()) {
                    assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>" + page[5] + "</h1>"));
                }
            }
        }
    }

    /**
     * What every page screen does while its page loads (the online services share PayPropertyTaxActivity's code):
     * a blocking "Loading..." dialog until the page is finished, links followed inside the screen, and the app's
     * error page when loading fails.
     */
    @Test
    public void eachKindOfPageScreenWaitsKeepsLinksInsideAndShowsTheErrorPageOnFailure() throws Exception {
        // The error page must exist among the assets and hold at least one byte, since read
        // returns -1 on an empty stream.
        try (InputStream errorPage = RuntimeEnvironment.getApplication().getAssets().open("error.html")) {
            assertTrue(errorPage.read() >= 0);
        }
        Object[][] pages = pages();
        // One row of each kind: 0 the page inside the fragment, 1 PayPropertyTaxActivity, 3
        // SelfAssessmentActivity, 8 WaterChargesActivity and 9 NewWaterTapActivity, which covers
        // the online services.
        for (int row : new int[]{0, 1, 3, 8, 9}) {
            WebView web = open(pages[row]);
            String what = pages[row][4].toString();
            // The latest dialog is the loading one that opening the screen showed.
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue("no loading dialog for " + what, loading.isShowing());
            WebViewClient client = shadowOf(web).getWebViewClient();
            // Robolectric's WebView loads no pages, so the client's callbacks are called by hand.
            client.onPageFinished(web, what);
            // Runs the main-looper work queued by the callback before the dialog is checked.
            shadowOf(getMainLooper()).idle();
            assertFalse("loading dialog stays for " + what, loading.isShowing());
            assertEquals(View.VISIBLE, web.getVisibility());
            // Returning true and loading the link in the same WebView keeps it inside the screen.
            assertTrue(client.shouldOverrideUrlLoading(web, "https://pages.example/next"));
            assertEquals("https://pages.example/next", shadowOf(web).getLastLoadedUrl());
            // A failed load swaps in the app's own error page from the assets.
            client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", what);
            assertEquals("file:///android_asset/error.html", shadowOf(web).getLastLoadedUrl());
        }
    }

    /**
     * Kept between calls to open within one test; JUnit makes a new instance for each test method,
     * so it starts null each time.
     */
    private MainActivity main;

    /**
     * Opens the row's screen as a user does: drawer entry, then the tap, then the started activity. A
     * MainActivity is made for each drawer (tanker_type) in turn.
     */
    private WebView open(Object[] page) {
        // A new MainActivity is built only when none exists yet or when the row's tanker_type
        // differs from the one now stored in prefs.
        if (main == null || !page[0].equals(prefs().getPref("tanker_type"))) {
            main = openMain((String) page[0], false);
        }
        tapDrawer(main, (Integer) page[1]);
        if ((Integer) page[2] != 0) {
            click(shown(main).getView(), (Integer) page[2]);
        }
        @SuppressWarnings("unchecked")
        Class<? extends AppCompatActivity> screen = (Class<? extends AppCompatActivity>) page[3];
        // A null activity means the page lives in the fragment's own view; otherwise the started
        // activity's window holds it.
        View root = screen == null ? shown(main).getView() : follow(main, screen).getWindow().getDecorView();
        return root.findViewById(R.id.webview);
    }
}
