/*
 * Checks the property tax look-ups from the drawer to the bill. Each screen test opens
 * MainActivity, taps drawer position 3 to reach PropertyTaxFragment, taps one search image and
 * follows the search activity it starts. It then types a number or door and submits, and checks
 * either the TaxDetailsActivity bill or the toast or snackbar that reports an error. Other tests
 * call the two SOAP service classes directly and use system properties to point their WSDL at an
 * address that cannot be reached. assertBill and rows are package-visible, so TaxBillTest checks a
 * hand-built bill with the same wording.
 */
package vmax.com.dundigal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.fragments.PropertyTaxFragment;
import app.soap.CentralTaxSoapService;
import app.soap.PropertyTaxSoapService;
import vmax.com.dundigal.activities.MainActivity;
import vmax.com.dundigal.taxactivities.SearchAccessmentActivity;
import vmax.com.dundigal.taxactivities.SearchHouseActivity;
import vmax.com.dundigal.taxactivities.SearchPTINActivity;
import vmax.com.dundigal.taxactivities.TaxBill;
import vmax.com.dundigal.taxactivities.TaxDetailsActivity;

/** Issue 12: property tax look-ups over SOAP, from the "Know Your Tax" drawer entry to the bill. */
@RunWith(RobolectricTestRunner.class)
public class PropertyTaxTest extends AppTestSupport {

    @Test
    public void searchByAssessmentNumberShowsTheBill() {
        SearchAccessmentActivity search = openSearch(R.id.iv_searchaccess, SearchAccessmentActivity.class);
        // The spaces around the number are expected to be trimmed, since this input still leads to
        // the bill.
        type(root(search), R.id.et_ptin, " 1101000101 ");
        click(root(search), R.id.img_btn_submit);
        // The total due is the sum of the row totals, 1350 + 1300 + 1375 + 1380 = 5405, and each
        // row reads tax plus penalty equals total, for example 1250 + 125 = 1375.
        assertBill(follow(search, TaxDetailsActivity.class), "Arjun Mehta", "1-2-101", "Greenfield", "North District",
                "Total Due - 5405.0", "2024-25 Current Tax 1350.0+0.0=1350.0; 2023-24 Current Tax 1300.0+0.0=1300.0; "
                        + "2022-23 Arrear Tax 1250.0+125.0=1375.0; 2021-22 Arrear Tax 1200.0+180.0=1380.0");
    }

    @Test
    public void searchByPtinShowsTheBill() {
        SearchPTINActivity search = openSearch(R.id.iv_searchaccessment, SearchPTINActivity.class);
        type(root(search), R.id.et_ptin, "1201000301");
        click(root(search), R.id.img_btn_submit);
        // The same sum for this bill: 1650 + 1600 + 1705 + 1800 = 6755.
        assertBill(follow(search, TaxDetailsActivity.class), "Deepa Nair", "7-8-301", "Hillview", "South District",
                "Total Due - 6755.0", "2024-25 Current Tax 1650.0+0.0=1650.0; 2023-24 Current Tax 1600.0+0.0=1600.0; "
                        + "2022-23 Arrear Tax 1550.0+155.0=1705.0; 2021-22 Arrear Tax 1500.0+300.0=1800.0");
    }

    @Test
    public void searchByHouseNumberInAMunicipalityFromTheCsvShowsTheBill() {
        SearchHouseActivity search = openSearch(R.id.iv_searchhousenumber, SearchHouseActivity.class);
        Spinner municipalities = municipalities(search);
        // labels are sorted by name, so Riverside (second row of dist_ids.csv) is the third choice
        municipalities.setSelection(3);
        // Runs the main looper's queued work, so the spinner's selection is handled before it is
        // read and the form is submitted.
        idle();
        assertEquals("Riverside", municipalities.getSelectedItem());
        type(root(search), R.id.et_hno, "4-5-201");
        click(root(search), R.id.img_btn_submit);
        // Three rows here: 2250 + 2200 + 2310 = 6760.
        assertBill(follow(search, TaxDetailsActivity.class), "Imran Sheikh", "4-5-201", "Riverside", "North District",
                "Total Due - 6760.0", "2024-25 Current Tax 2250.0+0.0=2250.0; 2023-24 Current Tax 2200.0+0.0=2200.0; "
                        + "2022-23 Arrear Tax 2100.0+210.0=2310.0");
    }

    @Test
    public void assessmentSearchRefusesShortOrNonNumericInputAndShowsTheServiceError() {
        SearchAccessmentActivity search = openSearch(R.id.iv_searchaccess, SearchAccessmentActivity.class);
        // Three outcomes: a four-digit number is refused on the device with a fixed toast, a
        // letter O in place of a zero gives a message that repeats the input, and an unknown
        // number shows the service's own text as it is.
        assertEquals("Enter valid assesment number", submit(search, "1101"));
        assertTrue(submit(search, "11O1000101").contains("11O1000101"));
        assertEquals("404-No Data Found", submit(search, "1101999999"));
        // In none of the three cases may the progress dialog stay open or the bill screen start.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void ptinSearchTurnsNoDataAndUnreadableRequestIntoOneMessage() {
        SearchPTINActivity search = openSearch(R.id.iv_searchaccessment, SearchPTINActivity.class);
        // Unlike the assessment search, this screen shows one fixed message for both service
        // answers below.
        assertEquals("Enter valid assesment number", submit(search, "120"));
        // unknown number: the service answers "404-No Data Found"
        assertEquals("Invalid Assessment Number/No Data Found", submit(search, "1201999999"));
        // a negative number is not a valid assessmentNo: the service answers with a fault
        assertEquals("Invalid Assessment Number/No Data Found", submit(search, "-1201000301"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void houseSearchRefusesAMissingMunicipalityOrDoorNumberAndReportsAnUnknownDoor() {
        SearchHouseActivity search = openSearch(R.id.iv_searchhousenumber, SearchHouseActivity.class);
        Spinner municipalities = municipalities(search);
        // A door number is typed before any municipality is chosen, so the municipality check must
        // come first.
        type(root(search), R.id.et_hno, "1-2-101");
        click(root(search), R.id.img_btn_submit);
        assertEquals("Please select Municipality", latestToast());
        municipalities.setSelection(1);
        idle();
        // A door number made only of spaces counts as missing.
        type(root(search), R.id.et_hno, "  ");
        click(root(search), R.id.img_btn_submit);
        assertEquals("Door no required...", latestToast());
        type(root(search), R.id.et_hno, "9-9-999");
        click(root(search), R.id.img_btn_submit);
        // An unknown door is reported in a snackbar, not a toast, so the view tree is searched for
        // its text.
        waitFor("the snackbar", () -> shows(root(search), "No data available..."));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void soapServicesReportAFaultAndAnUnreachableServiceAsReadableErrors() {
        // The text of the service's fault becomes the exception message.
        assertEquals("Server was unable to read request. ---> assessmentNo is missing or not a number",
                failure(() -> new CentralTaxSoapService().getTaxArrearDetails(-1101000101L, 1101)));
        // Port 1 on the local host is expected to refuse connections; the services built after
        // this point take their WSDL address from these properties.
        System.setProperty("dundigal.central.wsdl", "http://127.0.0.1:1/services/PropertyWaterServices?wsdl");
        System.setProperty("dundigal.ptax.wsdl", "http://127.0.0.1:1/services/TaxServices.asmx?wsdl");
        assertEquals("Service not available...",
                failure(() -> new CentralTaxSoapService().getTaxArrearDetails(1101000101L, 1101)));
        PropertyTaxSoapService ptax = new PropertyTaxSoapService(RuntimeEnvironment.getApplication());
        assertEquals("Service not available...", failure(() -> ptax.getTaxArrearDetails(1101000101L, 1101)));
        // The house-number lookup reports an unreachable service as no data rather than as not
        // available.
        assertEquals("No data available...", failure(() -> ptax.getAssmntNumberByHouseNo(" ", "1-2-101", "1101")));
    }

    /** Each service object is asked again once the services can't be reached: the failure, not the earlier bill. */
    @Test
    public void aLookupThatFailsAfterAnAnswerReportsTheFailureNotTheEarlierBill() throws Exception {
        CentralTaxSoapService central = new CentralTaxSoapService();
        PropertyTaxSoapService ptax = new PropertyTaxSoapService(RuntimeEnvironment.getApplication());
        // Both first calls must succeed, since any exception here fails the test.
        central.getTaxArrearDetails(1101000101L, 1101);
        ptax.getTaxArrearDetails(1101000102L, 1101);
        System.setProperty("dundigal.central.wsdl", "http://127.0.0.1:1/services/PropertyWaterServices?wsdl");
        System.setProperty("dundigal.ptax.wsdl", "http://127.0.0.1:1/services/TaxServices.asmx?wsdl");
        assertEquals("Service not available...", failure(() -> central.getTaxArrearDetails(1101000102L, 1101)));
        assertEquals("Service not available...", failure(() -> ptax.getTaxArrearDetails(1101000101L, 1101)));
    }

    @Test
    public void aBillWithoutArrearsHasOnlyCurrentItems() throws Exception {
        // This number's bill has no arrear, so both of its items are current tax.
        TaxBill bill = new PropertyTaxSoapService(RuntimeEnvironment.getApplication()).getTaxArrearDetails(1101000102L, 1101);
        assertEquals("Lata Joshi", bill.getOwnerName());
        assertFalse(bill.hasArrear());
        assertEquals(2, bill.getTaxDetails().size());
        for (TaxBill.TaxItem item : bill.getTaxDetails())
            assertEquals("Current Tax", item.getTaxTypeName());
    }

    // ---------------------------------------------------------------- helpers of this class

    private interface Call {
        /**
         * Lets failure take lambdas that throw checked exceptions, which Runnable and Supplier
         * cannot.
         */
        Object run() throws Exception;
    }

    /**
     * Returns the message of the exception the call throws; a call that returns normally fails the
     * test, and the final return only satisfies the compiler.
     */
    private static String failure(Call call) {
        try {
            call.run();
        } catch (Exception e) {
            return e.getMessage();
        }
        fail("no exception");
        return null;
    }

    /** MainActivity → drawer "Know Your Tax" → PropertyTaxFragment → the image's search screen. */
    private static <T extends Activity> T openSearch(int image, Class<T> screen) {
        // Drawer position 3 must show PropertyTaxFragment; image decides which search screen the
        // tap opens.
        MainActivity main = openMain("2", false);
        tapDrawer(main, 3);
        assertTrue(shown(main) instanceof PropertyTaxFragment);
        click(shown(main).getView(), image);
        T search = follow(main, screen);
        // drops MainActivity's start-up permission request, so only what the search screen starts is left
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        return search;
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Types the number, submits it and returns the toast it brings. */
    private static String submit(Activity search, String number) {
        // The toast count is taken before typing so that waitFor waits for a new toast, and a
        // repeated message, as in the PTIN test, is not mistaken for the previous one.
        int before = ShadowToast.shownToastCount();
        type(root(search), R.id.et_ptin, number);
        click(root(search), R.id.img_btn_submit);
        waitFor("a toast", () -> ShadowToast.shownToastCount() > before);
        return latestToast();
    }

    private static Spinner municipalities(SearchHouseActivity search) {
        Spinner spinner = search.findViewById(R.id.sp_muni);
        // The four entries are the placeholder at position 0 and three municipalities, which
        // arrive after the screen opens.
        waitFor("municipalities from dist_ids.csv", () -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 4);
        assertEquals("Select Municipality", spinner.getAdapter().getItem(0));
        return spinner;
    }

    /**
     * A depth-first search of the view tree for a TextView whose text equals the given text
     * exactly.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    /** The bill's header, its district looked up in dist_ids.csv, its rows (year type tax+penalty=total) and total. */
    static void assertBill(TaxDetailsActivity details, String owner, String door, String ulbName, String district,
            String totalDue, String rows) {
        View root = details.getWindow().getDecorView();
        // The district is the value looked up in dist_ids.csv, so it is waited for; after it
        // shows, the other fields are read directly, and the locality is expected to repeat the
        // ULB name.
        waitFor("the district from dist_ids.csv", () -> district.equals(text(root, R.id.val_district)));
        assertEquals(owner, text(root, R.id.val_owner_name));
        assertEquals(door, text(root, R.id.val_door_no));
        assertEquals(ulbName, text(root, R.id.val_ulb_name));
        assertEquals(ulbName, text(root, R.id.val_locality));
        assertEquals(totalDue, text(root, R.id.val_tax_due));
        assertEquals(rows, rows(details));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    static String rows(TaxDetailsActivity details) {
        RecyclerView list = details.findViewById(R.id.list_tax_details);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View row = holder.itemView;
            rows.add(text(row, R.id.val_demand_year) + " " + text(row, R.id.val_taxType) + " " + text(row, R.id.val_tax)
                    + "+" + text(row, R.id.val_penalty) + "=" + text(row, R.id.val_total));
        }
        // Rows are joined in adapter order, so the string also checks the order the bill screen
        // gives its items.
        return String.join("; ", rows);
    }
}
