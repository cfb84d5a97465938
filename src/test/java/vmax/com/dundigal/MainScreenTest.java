package vmax.com.dundigal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.fragments.*;
import vmax.com.dundigal.activities.Login;
import vmax.com.dundigal.activities.MainActivity;
import vmax.com.dundigal.activities.SelectDistrictActivity;
import vmax.com.dundigal.taxactivities.WaterChargesActivity;

/**
 * Robolectric tests of the main screen: drawer and home grid per tanker type, change of
 * municipality, the rating dialog and permissions.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestSupport {

    /**
     * The screen each menu title names, then its icon (the home grid's only label; some titles have two);
     * the first key contained in the lower-cased title wins.
     */
    private static final Object[][] SCREENS = {
            {"change municipality", SelectDistrictActivity.class, R.drawable.left_changemun},
            {"home", HomeFragment.class, R.drawable.left_home}, {"about", AboutFragment.class, R.drawable.left_about},
            {"representatives", RepresentativeFragment.class, R.drawable.left_council},
            {"self assessment", SelfAssessmentFragment.class, R.drawable.left_paytax_online},
            {"property tax", PropertyTaxFragment.class, R.drawable.left_tax},
            {"know your tax", PropertyTaxFragment.class, R.drawable.left_tax},
            {"water charges", WaterChargesActivity.class, R.drawable.left_water_tax},
            {"pay taxes online", PayTaxesOnlineFragment.class, R.drawable.left_paytax_online},
            {"online services", OnlineServicesFragment.class, R.drawable.left_online_services},
            {"grievances", ComplaintFragment.class, R.drawable.left_grivence},
            {"complaints", ComplaintFragment.class, R.drawable.left_complaint},
            {"citizen services", CitizenServiceFragment.class, R.drawable.left_citizen},
            {"water tanker", WaterTankerFragment.class, R.drawable.left_water_tanker, R.drawable.left_water},
            {"service person", KnowServiceFragment.class, R.drawable.left_service},
            {"application forms", ApplicationFormFragment.class, R.drawable.form_lefticon},
            {"staff directory", StaffDirectoryFragment.class, R.drawable.left_staff},
            {"notif", NotificationFragment.class, R.drawable.left_notificaton},
            {"urban bytes", EnewsFragment.class, R.drawable.left_urbun},
            {"media coverage", MediaCoverageFragment.class, R.drawable.left_media},
            {"smart idea", SmartIdeaFragment.class, R.drawable.left_smartidea},
            {"important contacts", ImportantContactsFragment.class, R.drawable.left_import_cont},
            {"social connect", SocialMediaFragment.class, R.drawable.left_social},
            {"contact us", ContactUsFragment.class, R.drawable.left_contact},
            {"logout", Login.class, R.drawable.ic_exit}};

    /** Runs the tap and checks it opens the screen that the menu title at {@code position} names, under its icon. */
    private static void assertOpensItsScreen(MainActivity main, List<String> titles, int position, Runnable tap) {
        String title = titles.get(position);
        Object[] screen = null;
        for (Object[] row : SCREENS) {
            // The null check keeps the first matching row, so a title containing two keys takes
            // the earlier one and row order matters.
            if (screen == null && title.toLowerCase().contains((String) row[0])) {
                screen = row;
            }
        }
        assertNotNull("no screen known for " + title, screen);
        // The drawer adapter's items are the icon resource ids, so they compare directly with the
        // ids in the table.
        Object icon = main.<ListView>findViewById(R.id.left_drawer_list).getAdapter().getItem(position);
        // A row lists its icons from index 2 on, so one title may appear under either icon.
        assertTrue(title, Arrays.asList(screen).subList(2, screen.length).contains(icon));
        Class<?> expected = (Class<?>) screen[1];
        if (expected == ComplaintFragment.class && !titles.contains("Logout")) {
            expected = Login.class;   // a guest is asked to register first
        }
        tap.run();
        // A screen that is an activity is checked through the intent it starts. A fragment must be
        // the shown one and must start nothing.
        if (Activity.class.isAssignableFrom(expected)) {
            Intent[] next = new Intent[1];
            // A one-element array holds the intent because the lambda cannot assign a local.
            waitFor(title, () -> (next[0] = nextStarted(main)) != null);
            assertEquals(title, expected.getName(), next[0].getComponent().getClassName());
        } else {
            assertEquals(title, expected, shown(main).getClass());
            assertNull(title, nextStarted(main));
        }
    }

    /** Every drawer entry of this tanker type's menus, signed in and guest, opens its screen; so does one home tile. */
    private static void checkMenus(String tankerType, int entries, int tile) {
        for (boolean signedIn : new boolean[]{true, false}) {
            MainActivity main = openMain(tankerType, signedIn);
            List<String> titles = drawerTitles(main);
            // A guest's menu has one entry fewer, the Logout entry.
            assertEquals(titles.toString(), signedIn ? entries : entries - 1, titles.size());
            RecyclerView grid = shown(main).getView().findViewById(R.id.recycler_view);
            // The home grid holds one tile per drawer entry.
            assertEquals(titles.size(), grid.getAdapter().getItemCount());
            assertOpensItsScreen(main, titles, tile, () -> tapRow(grid, tile));
            // Backwards, so that Change Municipality (first) and Logout (last), which leave this screen, come last.
            for (int i = titles.size() - 1; i >= 0; i--) {
                int position = i;
                // Logout is skipped here: it leaves the screen and a guest has none. For a
                // signed-in user it is tapped last, below.
                if (!titles.get(i).equals("Logout")) {
                    assertOpensItsScreen(main, titles, position, () -> tapDrawer(main, position));
                }
            }
            if (signedIn) {
                // Logout is the last entry of a signed-in menu, hence position entries - 1.
                assertOpensItsScreen(main, titles, entries - 1, () -> tapDrawer(main, entries - 1));
            }
        }
    }

    @Test
    public void drawerAndHomeGridOfTankerTypeOne() {
        // Signed in, type "1" has 20 entries, and tile 9 is the home tile checked.
        checkMenus("1", 20, 9);
    }

    @Test
    public void drawerAndHomeGridOfTankerTypeTwo() {
        checkMenus("2", 18, 5);
    }

    @Test
    public void drawerAndHomeGridOfAnotherTankerType() {
        checkMenus("3", 20, 7);
    }

    @Test
    public void changeMunicipalityStoresTheChoiceAndTitlesMain() {
        MainActivity main = openMain("1", true);
        tapDrawer(main, drawerTitles(main).indexOf("Change Municipality"));
        SelectDistrictActivity select = follow(main, SelectDistrictActivity.class);
        Spinner districts = select.findViewById(R.id.sp_dist), municipalities = select.findViewById(R.id.sp_municipality);
        // Three districts, with the one at position 0 not a real district, since item 1 is the
        // first named one.
        waitFor("districts", () -> districts.getAdapter() != null && districts.getAdapter().getCount() == 3);
        assertEquals("North District", districts.getAdapter().getItem(1));
        waitFor("the empty list", () -> municipalities.getAdapter() != null);
        // Submitting before any municipality is chosen is refused and starts nothing.
        click(select.getWindow().getDecorView(), R.id.img_btn_submit);
        assertEquals("Select Municipality", latestToast());
        assertNull(nextStarted(select));

        // setSelection(i, false): Robolectric's setSelection(i) also calls the listener itself, loading twice.
        districts.setSelection(1, false);
        waitFor("North District's municipalities", () -> municipalities.getAdapter().getCount() == 3);
        assertEquals("Brookfield", municipalities.getAdapter().getItem(2));
        municipalities.setSelection(2, false);
        // Runs the selection listener's posted work before submitting.
        shadowOf(Looper.getMainLooper()).idle();
        click(select.getWindow().getDecorView(), R.id.img_btn_submit);
        MainActivity chosen = follow(select, MainActivity.class);
        // The choice is stored as the ulb id, the name and the tanker type, and the name becomes
        // the main screen's title.
        assertEquals("213", prefs().getPref("ulbId"));
        assertEquals("Brookfield", prefs().getPref("municipalityName"));
        assertEquals("1", prefs().getPref("tanker_type"));
        assertEquals("Brookfield", chosen.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void changeMunicipalityWithErrorAnswersOrWithoutPermissionsSaysSoAndStays() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "a1b2c3d4e5");
        // An answer whose only district is the placeholder, so the next call, the municipalities,
        // is the one that fails.
        String districts = "{\"distic\":[{\"distid\":\"0\",\"distname\":\"Select District\"}]}";
        for (String answer : new String[]{null, districts}) {   // the districts, then the municipalities fail
            // The field is static and outlives the activity, so each pass clears it.
            SelectDistrictActivity.selectedMunicipalityId = null;   // as on a first visit
            ShadowToast.reset();
            backendAnswers(path -> path.endsWith("disticlist.php") ? answer : null);
            SelectDistrictActivity select = Robolectric.buildActivity(SelectDistrictActivity.class).setup().get();
            waitFor("the error", () -> "error user".equals(latestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            click(root(select), R.id.img_btn_submit);
            assertEquals("Select Municipality", latestToast());
            assertNull(nextStarted(select));
        }

        TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(phone).setReadPhoneStatePermission(false);   // the device id is refused, as without the permission
        SelectDistrictActivity select = Robolectric.buildActivity(SelectDistrictActivity.class).setup().get();
        Intent ask = shadowOf(select).getNextStartedActivity();
        String[] asked = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(select).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{-1, -1, -1}));
        assertEquals("a1b2c3d4e5", prefs().getPref("IMEI"));
    }

    /** The rating dialog MainActivity shows for the signed-in user's redressed grievance. */
    private static Dialog ratingDialog() {
        // A one-element array lets the lambda hand back the dialog. The loop keeps the last
        // showing dialog with a rating bar, so of several the latest-shown one is found.
        Dialog[] found = new Dialog[1];
        waitFor("the rating dialog", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.ratingBar) != null) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void lowRatingWithAReasonReachesTheStandIn() {
        openMain("2", true);
        Dialog dialog = ratingDialog();
        View root = dialog.getWindow().getDecorView();
        assertEquals("GRV2120001", text(root, R.id.complaintNumber));
        // A rating of 2 loads its reasons into the spinner, which becomes visible.
        dialog.<RatingBar>findViewById(R.id.ratingBar).setRating(2f);
        Spinner reasons = dialog.findViewById(R.id.sp_rating);
        waitFor("the reasons of a 2", () -> reasons.getAdapter() != null && reasons.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, reasons.getVisibility());
        assertEquals("Partially resolved", reasons.getAdapter().getItem(1));
        reasons.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        type(root, R.id.rateDesc, "Only half the street was cleaned");
        click(root, R.id.submit_btn);
        waitFor("the rating to arrive", () -> server.records("ratings").size() == 1);
        settle();   // the app shows the thanks once it has handled the answer
        Map<String, String> rating = server.records("ratings").get(0);
        assertEquals("GRV2120001", rating.get("generic_id"));
        assertEquals(USER, rating.get("imei_no"));
        // The rating is sent as the float's text, so 2 arrives as "2.0".
        assertEquals("2.0", rating.get("rating_no"));
        // 4 is the id the backend gives the reason at position 1.
        assertEquals("4", rating.get("sub_option_id"));
        assertEquals("Only half the street was cleaned", rating.get("comment_desc"));
        assertTrue(!dialog.isShowing());
        assertEquals("Thank you for your feedback", latestToast());
    }

    @Test
    public void ratingNeedsRemarksAndALowOneAReasonWhileAHighOneNeedsNone() {
        openMain("2", true);
        Dialog dialog = ratingDialog();
        View root = dialog.getWindow().getDecorView();
        RatingBar bar = dialog.findViewById(R.id.ratingBar);
        Spinner reasons = dialog.findViewById(R.id.sp_rating);
        // Remarks alone, with no rating set, are refused.
        type(root, R.id.rateDesc, "Slow");
        click(root, R.id.submit_btn);
        assertEquals("please enter all details", latestToast());

        bar.setRating(3f);
        // A 3 with no reason chosen is refused even before its reasons have loaded.
        root.findViewById(R.id.submit_btn).performClick();
        assertEquals("Select reason", ShadowToast.getTextOfLatestToast());
        waitFor("the reasons of a 3", () -> reasons.getAdapter() != null && reasons.getAdapter().getCount() == 2);

        // A 5 hides the reasons and needs none.
        bar.setRating(5f);
        assertEquals(View.GONE, reasons.getVisibility());
        type(root, R.id.rateDesc, "");
        click(root, R.id.submit_btn);
        assertEquals("please enter all details", latestToast());
        assertTrue(dialog.isShowing());
        assertEquals(0, server.records("ratings").size());

        type(root, R.id.rateDesc, "Fixed the same day");
        click(root, R.id.submit_btn);
        waitFor("the rating to arrive", () -> server.records("ratings").size() == 1);
        assertEquals("5.0", server.records("ratings").get(0).get("rating_no"));
        // A rating without a reason sends 0 as its option id.
        assertEquals("0", server.records("ratings").get(0).get("sub_option_id"));
    }

    /** Two grievances to rate, no reasons for a low rating, and empty answers to a rating, the logout and the list. */
    @Test
    public void twoGrievancesToRateWithNoReasonsAndEmptyAnswers() {
        String pending = "[{\"grievance_id\":\"GRV1\"},{\"grievance_id\":\"GRV2\"}]";
        // Two grievances to rate, an empty reason list, and an empty body for every other call.
        backendAnswers(path -> path.endsWith("pending_grievances_mobile.php") ? pending
                : path.endsWith("sub_options.php") ? "[]" : "");
        MainActivity main = openMain("2", true);
        // The dialog for the second grievance, GRV2, is the last shown, so it comes first.
        Dialog second = ratingDialog();
        View root = second.getWindow().getDecorView();
        assertEquals("GRV2", text(root, R.id.complaintNumber));
        second.<RatingBar>findViewById(R.id.ratingBar).setRating(2f);
        settle();   // no reasons for a 2
        type(root, R.id.rateDesc, "Lit the next day");
        click(root, R.id.submit_btn);
        // With no reasons for a 2, a low rating cannot be sent; a 5 can.
        assertEquals("Select reason", latestToast());
        second.<RatingBar>findViewById(R.id.ratingBar).setRating(5f);
        click(root, R.id.submit_btn);
        settle();
        assertFalse(second.isShowing());
        // An empty answer to the rating is reported as "No Content" and still closes the dialog.
        assertEquals("No Content", latestToast());

        Dialog first = ratingDialog();
        assertEquals("GRV1", text(first.getWindow().getDecorView(), R.id.complaintNumber));
        type(first.getWindow().getDecorView(), R.id.rateDesc, "Still dark");
        click(first.getWindow().getDecorView(), R.id.submit_btn);
        assertEquals("please enter all details", latestToast());
        assertTrue(first.isShowing());

        tapDrawer(main, drawerTitles(main).indexOf("Logout"));
        settle();
        assertEquals("No Content", latestToast());
        // An empty answer to the logout keeps the user on the main screen.
        assertFalse(main.isFinishing());
        // Reopening with 204 answers only has to settle without throwing.
        backendAnswers(204);
        openMain("2", true);
        settle();
    }

    @Test
    public void grantedPermissionsStoreTheDeviceIdAndLocation() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5");
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // Both coordinates are exact in binary, so their text form matches the stored strings as
        // written.
        here.setLatitude(17.5);
        here.setLongitude(78.25);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);

        MainActivity main = openMain("2", false);
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        String[] asked = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // The grant is recorded before the result arrives, so the handler finds the permissions
        // held. The zero-filled results array means PERMISSION_GRANTED for each name.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[asked.length]));
        assertEquals("Permission Granted", latestToast());
        assertEquals("a1b2c3d4e5", prefs().getPref("IMEI"));
        assertEquals("17.5", prefs().getPref("latitude"));
        assertEquals("78.25", prefs().getPref("longitude"));
    }
}
