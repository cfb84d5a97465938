/*
 * Drives the grievance screens under Robolectric the way a user taps them: the drawer, the
 * category and sub-category lists, the registration form, and the status list. openForm and
 * fillForm are shared steps, and openForm waits for the ward and street spinners to fill before it
 * returns, so a test can fill or submit the form straight away. The shared server records show
 * what a submit sent, or that a refused form sent nothing. One test skips the screens and binds
 * ComplaintStatusAdapter directly with items parsed from JSON by Gson.
 */
package vmax.com.dundigal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.adapter.ComplaintStatusAdapter;
import app.fragments.ComplaintFragment;
import app.model.ComplaintItem;
import vmax.com.dundigal.activities.ComplaintStatusShowActivity;
import vmax.com.dundigal.activities.MainActivity;
import vmax.com.dundigal.subfragments.ComplaintStatusFragment;
import vmax.com.dundigal.subfragments.RegisterComplaintActivity;
import vmax.com.dundigal.subfragments.SubCategoriesFragment;

@RunWith(RobolectricTestRunner.class)
public class GrievanceTest extends AppTestSupport {

    @Test
    public void registersAGrievanceWithAPhotoAndFindsItInCheckStatus() throws Exception {
        MainActivity main = openMain("2", true);
        RegisterComplaintActivity form = openForm(main);
        assertEquals("No water supply", text(form.getWindow().getDecorView(), R.id.tv_sub_cat_desc));
        View root = form.getWindow().getDecorView();
        fillForm(root);

        // Picking a photo only starts an ACTION_PICK intent, so the test plays the gallery itself
        // and returns a content URI with RESULT_OK.
        click(root, R.id.btn_pick_photo);
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        byte[] photo = "a photo of the dry tap".getBytes("UTF-8");
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The bytes are registered for that URI before the result is delivered, so they are in
        // place whenever the form opens it; the upload check below compares against this same
        // array.
        shadowOf(form.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(photo));
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

        click(root, R.id.btn_submit);
        // A successful submit opens ComplaintStatusShowActivity, whose message carries the ID the
        // server assigned.
        ComplaintStatusShowActivity done = follow(form, ComplaintStatusShowActivity.class);
        assertEquals("Your grievance is registered with ID GRV2120003",
                text(done.getWindow().getDecorView(), R.id.tv_status_desc));
        // The first request recorded under grievances is the one this submit sent; its fields are
        // joined with '|' and compared at once, so a failure prints all eight side by side.
        Map<String, String> sent = server.records("grievances").get(0);
        assertEquals("21", sent.get("cat3_id"));
        // imei is expected to hold USER, the same value fillForm types as the mobile number.
        assertEquals("Ravi Kumar|7-1-5|Near the lake|1|102|9876543210|No water since Monday|" + USER,
                String.join("|", sent.get("person_name"), sent.get("hno"), sent.get("address"), sent.get("ward_id"),
                        sent.get("street_id"), sent.get("mobile"), sent.get("comp_desc"), sent.get("imei")));
        // Reading file_url back and comparing it byte for byte shows that the upload carried
        // exactly the picked photo.
        try (InputStream in = new URL(sent.get("file_url")).openStream()) {
            assertArrayEquals(photo, in.readAllBytes());
        }

        // Back through the drawer to check status, where the new grievance is expected at position
        // 2 of the list with status Pending.
        tapDrawer(main, 5);
        click(((ComplaintFragment) shown(main)).getView(), R.id.chkStatusImageView);
        RecyclerView list = ((ComplaintStatusFragment) shown(main)).getView().findViewById(R.id.recycler_view);
        View row = row(list, 2);
        assertEquals("GRV2120003", text(row, R.id.idGrievance));
        assertEquals("No water supply", text(row, R.id.subjectGrievance));
        assertEquals("Pending", text(row, R.id.statusGrievance));
        assertEquals("No water since Monday", text(row, R.id.descriptionGrievance));
    }

    @Test
    public void theFormRefusesEachMissingOrWrongField() {
        RegisterComplaintActivity form = openForm(openMain("2", true));
        View root = form.getWindow().getDecorView();
        // A step is empty, a view id name and text joined by '=', or a ward or street step; the
        // mobile steps show that letters and a number starting with 5 are both refused.
        String[][] steps = {
                {"", "Please Enter Name"},
                {"et_name=Ravi Kumar", "Please Enter House Number"},
                {"et_house_no=7-1-5", "Please Enter Address"},
                {"et_address=Near the lake", "Please Select Ward"},
                {"ward=1", "Please Select Street"},
                {"street=2", "Please Enter Mobile Number"},
                {"et_mobile=98765abcde", "Please Enter valid mobile number"},
                {"et_mobile=5876543210", "Please Enter valid mobile number"},
                {"et_mobile=9876543210", "Please Enter Description"},
        };
        for (String[] step : steps) {
            // For ward and street steps the text after '=' is not parsed: the spinner positions
            // are fixed in the select calls and match it.
            if (step[0].startsWith("ward")) {
                select(form.findViewById(R.id.sp_ward), 1, form.findViewById(R.id.sp_street), 3);
            } else if (step[0].startsWith("street")) {
                select(form.findViewById(R.id.sp_street), 2, null, 0);
            } else if (!step[0].isEmpty()) {
                String[] kv = step[0].split("=");
                // getIdentifier turns the name before '=' into a view id, so the key must match an
                // id name in the layout exactly, and a value cannot contain '='.
                type(root, form.getResources().getIdentifier(kv[0], "id", form.getPackageName()), kv[1]);
            }
            click(root, R.id.btn_submit);
            assertEquals(step[0], step[1], latestToast());
        }
        assertTrue(server.records("grievances").isEmpty());
    }

    @Test
    public void theCategoriesAndASubCategoryListSayAnErrorAnswer() {
        MainActivity main = openMain("2", true);
        tapDrawer(main, 5);
        // The 500 answer is set between the drawer tap and the register tap, so the request that
        // the register tap starts meets it; the progress dialog must then be closed, not left
        // open.
        backendAnswers(500);
        click(((ComplaintFragment) shown(main)).getView(), R.id.registerImageView);
        settle();
        assertEquals("error user", latestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // After pointAppAtMe the register tap comes before the 500 is set again, so the category
        // list loads and the failure falls on the request made when a category row is tapped.
        server.pointAppAtMe();
        tapDrawer(main, 5);
        click(((ComplaintFragment) shown(main)).getView(), R.id.registerImageView);
        backendAnswers(500);
        // Clears the first part's toast, so latestToast can only pass on a new message.
        ShadowToast.reset();
        tapRow(shown(main).getView().findViewById(R.id.recycler_view), 1);
        settle();
        assertEquals("error user", latestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The server leaves out a complaint's rating number: its row shows no rating, even bound where a rated one was. */
    @Test
    public void aComplaintWithoutARatingNumberShowsNoRating() {
        // The first item has rating_no 4 and the second has none; the TypeToken subclass keeps the
        // List<ComplaintItem> type that a plain class literal would lose.
        List<ComplaintItem> items = new Gson().fromJson("[{'grievance_status_desc': 'Redressed', 'rating_no': '4', 'comment_desc': ''},"
                + "{'grievance_status_desc': 'Redressed', 'comment_desc': ''}]", new TypeToken<List<ComplaintItem>>() {}.getType());
        MainActivity main = openMain("2", true);
        ComplaintStatusAdapter adapter = new ComplaintStatusAdapter(main, items);
        // One holder, made with a bare FrameLayout as parent and view type 0, is bound to both
        // positions in turn, as a recycling RecyclerView would.
        ComplaintStatusAdapter.GrievanceViewHolder row = adapter.createViewHolder(new FrameLayout(main), 0);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.ratingBar).getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.ratingBtn).getVisibility());
    }

    /** Grievances → register → category "Water Supply" → sub-category "No water supply", as a user taps them. */
    private static RegisterComplaintActivity openForm(MainActivity main) {
        tapDrawer(main, 5);
        click(((ComplaintFragment) shown(main)).getView(), R.id.registerImageView);
        tapRow(shown(main).getView().findViewById(R.id.recycler_view), 1);
        SubCategoriesFragment sub = (SubCategoriesFragment) shown(main);
        assertEquals("Water Supply", text(sub.getView(), R.id.subCatTextView));
        tapRow(sub.getView().findViewById(R.id.recycler_view), 0);
        RegisterComplaintActivity form = follow(main, RegisterComplaintActivity.class);
        // The spinners fill after the form opens; waiting for 4 and 1 entries keeps later selects
        // and submits from running against half-loaded spinners.
        waitFor("wards", () -> ((Spinner) form.findViewById(R.id.sp_ward)).getCount() == 4
                && ((Spinner) form.findViewById(R.id.sp_street)).getCount() == 1);
        return form;
    }

    /**
     * Fills every field with valid values in the order the form validates them, choosing the ward
     * before the street.
     */
    private static void fillForm(View root) {
        type(root, R.id.et_name, "Ravi Kumar");
        type(root, R.id.et_house_no, "7-1-5");
        type(root, R.id.et_address, "Near the lake");
        select(root.findViewById(R.id.sp_ward), 1, root.findViewById(R.id.sp_street), 3);
        select(root.findViewById(R.id.sp_street), 2, null, 0);
        type(root, R.id.et_mobile, USER);
        type(root, R.id.et_description, "No water since Monday");
    }

}
