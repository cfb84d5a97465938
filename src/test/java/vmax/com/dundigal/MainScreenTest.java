package vmax.com.dundigal;

import static org.junit.Assert.assertEquals;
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
import android.view.View;
import android.widget.RatingBar;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.fragments.*;
import vmax.com.dundigal.activities.Login;
import vmax.com.dundigal.activities.MainActivity;
import vmax.com.dundigal.activities.SelectDistrictActivity;
import vmax.com.dundigal.taxactivities.WaterChargesActivity;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestSupport {

    /** The screen each menu title names; the first key contained in the lower-cased title wins. */
    private static final Object[][] SCREENS = {
            {"change municipality", SelectDistrictActivity.class}, {"home", HomeFragment.class},
            {"about", AboutFragment.class}, {"representatives", RepresentativeFragment.class},
            {"self assessment", SelfAssessmentFragment.class}, {"property tax", PropertyTaxFragment.class},
            {"know your tax", PropertyTaxFragment.class}, {"water charges", WaterChargesActivity.class},
            {"pay taxes online", PayTaxesOnlineFragment.class}, {"online services", OnlineServicesFragment.class},
            {"grievances", ComplaintFragment.class}, {"complaints", ComplaintFragment.class},
            {"citizen services", CitizenServiceFragment.class}, {"water tanker", WaterTankerFragment.class},
            {"service person", KnowServiceFragment.class}, {"application forms", ApplicationFormFragment.class},
            {"staff directory", StaffDirectoryFragment.class}, {"notif", NotificationFragment.class},
            {"urban bytes", EnewsFragment.class}, {"media coverage", MediaCoverageFragment.class},
            {"smart idea", SmartIdeaFragment.class}, {"important contacts", ImportantContactsFragment.class},
            {"social connect", SocialMediaFragment.class}, {"contact us", ContactUsFragment.class},
            {"logout", Login.class}};

    /** Runs the tap and checks it opens the screen that the menu title at {@code position} names. */
    private static void assertOpensItsScreen(MainActivity main, List<String> titles, int position, Runnable tap) {
        String title = titles.get(position);
        Class<?> expected = null;
        for (Object[] row : SCREENS) {
            if (expected == null && title.toLowerCase().contains((String) row[0])) {
                expected = (Class<?>) row[1];
            }
        }
        assertNotNull("no screen known for " + title, expected);
        if (expected == ComplaintFragment.class && !titles.contains("Logout")) {
            expected = Login.class;   // a guest is asked to register first
        }
        tap.run();
        if (Activity.class.isAssignableFrom(expected)) {
            Intent[] next = new Intent[1];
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
            assertEquals(titles.toString(), signedIn ? entries : entries - 1, titles.size());
            RecyclerView grid = shown(main).getView().findViewById(R.id.recycler_view);
            assertEquals(titles.size(), grid.getAdapter().getItemCount());
            assertOpensItsScreen(main, titles, tile, () -> tapRow(grid, tile));
            // Backwards, so that Change Municipality (first) and Logout (last), which leave this screen, come last.
            for (int i = titles.size() - 1; i >= 0; i--) {
                int position = i;
                if (!titles.get(i).equals("Logout")) {
                    assertOpensItsScreen(main, titles, position, () -> tapDrawer(main, position));
                }
            }
            if (signedIn) {
                assertOpensItsScreen(main, titles, entries - 1, () -> tapDrawer(main, entries - 1));
            }
        }
    }

    @Test
    public void drawerAndHomeGridOfTankerTypeOne() {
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
        waitFor("districts", () -> districts.getAdapter() != null && districts.getAdapter().getCount() == 3);
        assertEquals("North District", districts.getAdapter().getItem(1));
        waitFor("the empty list", () -> municipalities.getAdapter() != null);
        click(select.getWindow().getDecorView(), R.id.img_btn_submit);
        assertEquals("Select Municipality", latestToast());
        assertNull(nextStarted(select));

        // setSelection(i, false): Robolectric's setSelection(i) also calls the listener itself, loading twice.
        districts.setSelection(1, false);
        waitFor("North District's municipalities", () -> municipalities.getAdapter().getCount() == 3);
        assertEquals("Brookfield", municipalities.getAdapter().getItem(2));
        municipalities.setSelection(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        click(select.getWindow().getDecorView(), R.id.img_btn_submit);
        MainActivity chosen = follow(select, MainActivity.class);
        assertEquals("213", prefs().getPref("ulbId"));
        assertEquals("Brookfield", prefs().getPref("municipalityName"));
        assertEquals("1", prefs().getPref("tanker_type"));
        assertEquals("Brookfield", chosen.getSupportActionBar().getTitle().toString());
    }

    /** The rating dialog MainActivity shows for the signed-in user's redressed grievance. */
    private static Dialog ratingDialog() {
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
        assertEquals("2.0", rating.get("rating_no"));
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
        type(root, R.id.rateDesc, "Slow");
        click(root, R.id.submit_btn);
        assertEquals("please enter all details", latestToast());

        bar.setRating(3f);
        root.findViewById(R.id.submit_btn).performClick();
        assertEquals("Select reason", ShadowToast.getTextOfLatestToast());
        waitFor("the reasons of a 3", () -> reasons.getAdapter() != null && reasons.getAdapter().getCount() == 2);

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
        assertEquals("0", server.records("ratings").get(0).get("sub_option_id"));
    }

    @Test
    public void grantedPermissionsStoreTheDeviceIdAndLocation() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5");
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(17.5);
        here.setLongitude(78.25);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);

        MainActivity main = openMain("2", false);
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        String[] asked = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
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
