/*
 * Robolectric tests that open MainActivity, pick entries from its navigation drawer and check the
 * directory-style screens behind them: department staff and important contacts, council wards and
 * public representatives, contact-us cards, social links, notifications, e-news and media
 * coverage. Each test opens the activity with a tanker type, taps a drawer position from the
 * constants below, then waits with polling helpers for rows, texts, toasts or the loading dialog
 * before asserting. Calls are checked by tapping a call icon, answering YES in the confirmation
 * dialog and reading the ACTION_CALL intent from the shadow activity. Links are checked the same
 * way through ACTION_VIEW intents. Failure paths swap the "dundigal.api.url" system property
 * between addresses left by backendAnswers, and server.pointAppAtMe restores the working one
 * before the next case.
 */
package vmax.com.dundigal;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vmax.com.dundigal.activities.MainActivity;

/** Issue 11: the directories, contacts, notifications, e-news and media coverage, opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class DirectoryTest extends AppTestSupport {

    // Drawer positions of the tanker_type "2" menu (MainActivity.openDashboardFragment).
    private static final int REPRESENTATIVES = 2, STAFF = 9, NOTIFICATIONS = 10, ENEWS = 11, MEDIA = 12,
            IMPORTANT = 14, SOCIAL = 15, CONTACT_US = 16;
    // Contact Us in the menu of any other tanker_type (MainActivity.openDrawerFragment).
    private static final int OTHER_CONTACT_US = 18;

    /**
     * Department row 1 should open the staff screen with its spinner already set to that
     * department, and a list of exactly one member whose name, designation and mobile fields are
     * checked.
     */
    @Test
    public void staffDirectoryShowsADepartmentsStaff() {
        MainActivity main = openMain("2", false);
        tapDrawer(main, STAFF);
        // rows blocks until the adapter reports exactly four items, so reading row 1 next sees a
        // bound view rather than an empty list.
        RecyclerView departments = rows(screen(main), R.id.recycler_view, 4);
        assertEquals("Engineering", text(row(departments, 1), R.id.tv_deptname));
        tapRow(departments, 1);
        View staff = screen(main);
        View first = row(rows(staff, R.id.recycler_view, 1), 0);
        assertEquals("Engineering", ((Spinner) staff.findViewById(R.id.sp_dept)).getSelectedItem());
        assertEquals("Venkat Rao", text(first, R.id.tv_name_display));
        assertEquals("Municipal Engineer", text(first, R.id.tv_designation_display));
        assertEquals("9000000203", text(first, R.id.tv_mobile_display));
    }

    /**
     * Row 3 is a department with no staff: the list is hidden and a toast explains why. Moving the
     * spinner to position 0 must refill the list with two rows and make it visible again.
     */
    @Test
    public void aDepartmentWithoutStaffSaysSoAndAnotherShowsItsStaffAgain() {
        MainActivity main = openMain("2", false);
        tapDrawer(main, STAFF);
        tapRow(rows(screen(main), R.id.recycler_view, 4), 3);
        View staff = screen(main);
        RecyclerView list = staff.findViewById(R.id.recycler_view);
        // The toast is awaited first because the empty answer arrives asynchronously, and the GONE
        // check is only meaningful after it.
        waitForToast("No staff details are available for this department");
        assertEquals(View.GONE, list.getVisibility());
        select(staff, R.id.sp_dept, 0);
        // The return value is ignored; the call only waits for the two rows of department 0.
        rows(staff, R.id.recycler_view, 2);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Lakshmi Devi", text(row(list, 0), R.id.tv_name_display));
    }

    /**
     * Permission is granted before the tap, so YES leads straight to ACTION_CALL with no
     * permission request in between.
     */
    @Test
    public void callingAStaffMemberDialsTheirNumber() {
        MainActivity main = openMain("2", false);
        tapDrawer(main, STAFF);
        tapRow(rows(screen(main), R.id.recycler_view, 4), 1);
        View member = row(rows(screen(main), R.id.recycler_view, 1), 0);
        grantCallPermission();
        confirmCall(member.findViewById(R.id.officersCall), "Do You Want to Call? 9000000203");
        assertCall(main, "tel:9000000203");
    }

    /**
     * Important contacts follow the staff layout: department row 2 opens its contact list with the
     * spinner preselected to the same department.
     */
    @Test
    public void importantContactsShowADepartmentsContacts() {
        MainActivity main = openMain("2", false);
        tapDrawer(main, IMPORTANT);
        RecyclerView departments = rows(screen(main), R.id.recycler_view, 4);
        assertEquals("Hospitals", text(row(departments, 2), R.id.tv_deptname));
        tapRow(departments, 2);
        View contacts = screen(main);
        View first = row(rows(contacts, R.id.recycler_view, 1), 0);
        assertEquals("Hospitals", ((Spinner) contacts.findViewById(R.id.sp_dept)).getSelectedItem());
        assertEquals("Dr. Asha Menon", text(first, R.id.tv_name_display));
        assertEquals("Medical Officer, Area Hospital", text(first, R.id.tv_designation_display));
        assertEquals("9000000304", text(first, R.id.tv_mobile_display));
        select(contacts, R.id.sp_dept, 3);   // Blood Banks has no contacts
        // Waiting for zero rows requires an adapter that is set but empty, which differs from the
        // null-adapter checks used for municipalities with no entries.
        rows(contacts, R.id.recycler_view, 0);
    }

    /**
     * Without the permission, YES starts nothing and a CALL_PHONE request is recorded. After the
     * grant, the same YES dials the number.
     */
    @Test
    public void callingAnImportantContactAsksForThePhonePermissionThenDials() {
        MainActivity main = openMain("2", false);
        tapDrawer(main, IMPORTANT);
        tapRow(rows(screen(main), R.id.recycler_view, 4), 0);
        View control = row(rows(screen(main), R.id.recycler_view, 2), 1);
        // The startup request must be answered first; otherwise the fragment's request would not
        // be the one left to check.
        answerStartupPermissionRequest(main);
        confirmCall(control.findViewById(R.id.officersCall), "Do You Want to Call? 9000000302");
        // A null next-started intent proves the denied tap did not dial.
        assertNull(nextStarted(main));
        assertAskedForCallPermission(main);
        grantCallPermission();
        confirmCall(control.findViewById(R.id.officersCall), "Do You Want to Call? 9000000302");
        assertCall(main, "tel:9000000302");
    }

    /**
     * The municipal icon lists three wards. Ward row 1 opens a member card whose title, spinner
     * selection and member fields are checked.
     */
    @Test
    public void councilWardsAndAWardsMember() {
        MainActivity main = openMain("2", false);
        tapDrawer(main, REPRESENTATIVES);
        click(screen(main), R.id.iv_municipal);
        RecyclerView wards = rows(screen(main), R.id.recycler_view_department, 3);
        assertEquals("Ward 2 - Market Area", text(row(wards, 1), R.id.tv_deptname));
        tapRow(wards, 1);
        View member = screen(main);
        // The member details load after the card appears, so the name is polled before the other
        // fields are read.
        waitForText(member, R.id.councilName, "Ramesh Goud");
        assertEquals("Council Member Contact", text(member, R.id.textView1));
        assertEquals("Ward 2 - Market Area", ((Spinner) member.findViewById(R.id.councilSpinner)).getSelectedItem());
        assertEquals("Ward Councillor", text(member, R.id.councilDesignation));
        assertEquals("9000000402", text(member, R.id.councilMobile));
        assertEquals("People's Front", text(member, R.id.councilParty));
    }

    /**
     * Ward row 2 has no member. A "No Data Available" toast is shown and the card is hidden.
     * Selecting ward 0 must show the card with that ward's member.
     */
    @Test
    public void aWardWithoutAMemberSaysNoDataAndAnotherWardShowsItsMemberAgain() {
        MainActivity main = openMain("2", false);
        tapDrawer(main, REPRESENTATIVES);
        click(screen(main), R.id.iv_municipal);
        tapRow(rows(screen(main), R.id.recycler_view_department, 3), 2);
        View member = screen(main);
        // settle replaces a toast wait here, so the latest toast text is read directly once
        // pending work has run.
        settle();
        assertEquals("No Data Available", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, member.findViewById(R.id.councilListView).getVisibility());
        select(member, R.id.councilSpinner, 0);
        settle();
        assertEquals("Sunita Reddy", text(member, R.id.councilName));
        assertEquals(View.VISIBLE, member.findViewById(R.id.councilListView).getVisibility());
    }

    /**
     * The public icon lists three representatives. Row 1 opens their details, and switching the
     * spinner to position 2 must reload the name and mobile for that entry.
     */
    @Test
    public void publicRepresentativesAndOnesDetails() {
        MainActivity main = openMain("2", false);
        tapDrawer(main, REPRESENTATIVES);
        click(screen(main), R.id.iv_public);
        RecyclerView list = rows(screen(main), R.id.recycler_view_department, 3);
        assertEquals("Vice Chairperson", text(row(list, 1), R.id.tv_deptname));
        tapRow(list, 1);
        View details = screen(main);
        waitForText(details, R.id.councilName, "Srinivas Yadav");
        assertEquals("Public Representative Contact", text(details, R.id.textView1));
        assertEquals("Vice Chairperson", text(details, R.id.councilDesignation));
        assertEquals("9000000502", text(details, R.id.councilMobile));
        // settle lets the card's own load finish before the spinner moves, so the second settle
        // waits only for the load of position 2.
        settle();
        select(details, R.id.councilSpinner, 2);
        settle();
        assertEquals("Gopal Krishna", text(details, R.id.councilName));
        assertEquals("9000000503", text(details, R.id.councilMobile));
    }

    /** The call permission is asked for by the fragment; MainActivity must hand the answer back to it. */
    @Test
    public void grantingThePhonePermissionCallsTheCouncillorOrRepresentative() {
        MainActivity main = openMain("2", false);
        // Answering the startup request first means the call button's request is the next started
        // activity that callAfterGrant reads.
        answerStartupPermissionRequest(main);
        tapDrawer(main, REPRESENTATIVES);
        click(screen(main), R.id.iv_municipal);
        tapRow(rows(screen(main), R.id.recycler_view_department, 3), 0);
        waitForText(screen(main), R.id.councilName, "Sunita Reddy");
        // callAfterGrant revokes CALL_PHONE at its end, so the representative call below goes
        // through the request and grant again.
        callAfterGrant(main, "tel:9000000401");

        tapDrawer(main, REPRESENTATIVES);
        click(screen(main), R.id.iv_public);
        tapRow(rows(screen(main), R.id.recycler_view_department, 3), 2);
        waitForText(screen(main), R.id.councilName, "Gopal Krishna");
        callAfterGrant(main, "tel:9000000503");
    }

    /** No server, then an error answer: each screen says so, closes its dialog, and its call button calls nobody. */
    @Test
    public void councilAndRepresentativeScreensSayAFailedAnswerAndCallNobody() {
        MainActivity main = openMain("2", false);
        // Each backendAnswers call is followed by reading dundigal.api.url, capturing the address
        // it leaves there: first for status 0, then for status 500.
        backendAnswers(0);
        String noServer = System.getProperty("dundigal.api.url");
        backendAnswers(500);
        String failing = System.getProperty("dundigal.api.url");
        // the list, where its row's screen is sent, the message, whether the card (and its call button) shows
        Object[][] cases = {
                {R.id.iv_municipal, noServer, "error user", View.VISIBLE},
                {R.id.iv_municipal, failing, "No Data Available", View.GONE},
                {R.id.iv_public, failing, "error user", View.VISIBLE},
        };
        // Each case restores the working address so the list loads its three rows. The property is
        // switched just before the row tap, so only the detail request fails. For example, case 2
        // (municipal, 500) expects "No Data Available" and a hidden card.
        for (Object[] c : cases) {
            server.pointAppAtMe();
            tapDrawer(main, REPRESENTATIVES);
            click(screen(main), (Integer) c[0]);
            RecyclerView list = rows(screen(main), R.id.recycler_view_department, 3);
            System.setProperty("dundigal.api.url", (String) c[1]);
            // Resetting keeps toasts from earlier cases out of showedToast.
            ShadowToast.reset();
            tapRow(list, 1);
            settle();
            assertTrue(c[2] + "", ShadowToast.showedToast((String) c[2]));
            // Whatever the failure, the loading dialog must be closed.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(c[3], screen(main).findViewById(R.id.councilListView).getVisibility());
            // The card stays visible on the "error user" cases, so its call button is tapped. With
            // no member loaded, no confirmation dialog may open.
            if (c[3].equals(View.VISIBLE)) {
                click(screen(main), R.id.callButton);
                assertFalse("a call was offered", ShadowDialog.getLatestDialog().isShowing());
            }
        }
    }

    /** Back on the loading dialog, then Back again: the screen is gone when its answers come, and they are let go. */
    @Test
    public void leavingACouncilOrRepresentativeScreenWhileItLoads() {
        MainActivity main = openMain("2", false);
        // Both entries run the same two steps: leave while the list itself loads, then leave while
        // a row's details load.
        for (int entry : new int[]{R.id.iv_municipal, R.id.iv_public}) {
            prefs().setPref("ulbId", "999");   // no wards or representatives on record: the list says so, to a screen already left
            tapDrawer(main, REPRESENTATIVES);
            // The ward or representative list is left while it loads. Its answers then reach a
            // screen that is already gone.
            leaveWhileLoading(main, () -> click(screen(main), entry));
            // ulbId 212 restores a municipality whose list holds three rows, so the row tap below
            // has something to load.
            prefs().setPref("ulbId", "212");
            tapDrawer(main, REPRESENTATIVES);
            click(screen(main), entry);
            RecyclerView list = rows(screen(main), R.id.recycler_view_department, 3);
            leaveWhileLoading(main, () -> tapRow(list, 1));
            // After the second Back, the three-row list must be on screen again.
            rows(screen(main), R.id.recycler_view_department, 3);   // back on the list
        }
    }

    @Test
    public void contactUsShowsTheCommissioner() {
        // The commissioner icon on Contact Us fills a card with name, designation, mobile, email,
        // landline and fax. The name is polled because the card loads after opening.
        MainActivity main = openMain("2", false);
        tapDrawer(main, CONTACT_US);
        click(screen(main), R.id.iv_comm);
        View card = screen(main);
        waitForText(card, R.id.tv_name, "K. Madhavi");
        assertEquals("Municipal Commissioner", text(card, R.id.designation_tv));
        assertEquals("9000000601", text(card, R.id.tv_number));
        assertEquals("commissioner@lakeview.example", text(card, R.id.tv_email));
        assertEquals("040-20000001", text(card, R.id.tv_landline));
        assertEquals("040-20000002", text(card, R.id.tv_fax));
    }

    /** Stonebridge's commissioner has no photo on record: the card shows the placeholder. */
    @Test
    public void aCommissionerWithoutAPhotoShowsThePlaceholder() {
        // Tanker type "3" uses the other drawer menu, where Contact Us sits at OTHER_CONTACT_US
        // instead of CONTACT_US.
        MainActivity main = openMain("3", false);
        prefs().setPref("ulbId", "221");
        tapDrawer(main, OTHER_CONTACT_US);
        click(screen(main), R.id.iv_comm);
        View card = screen(main);
        waitForText(card, R.id.tv_name, "R. Naidu");
        // The image is checked by the resource id its drawable was created from, which must be the
        // noimage placeholder.
        assertEquals(R.drawable.noimage,
                shadowOf(((ImageView) card.findViewById(R.id.imagedisplay)).getDrawable()).getCreatedFromResId());
    }

    /**
     * The office card shows the address once loaded, and its directions button must start an
     * ACTION_VIEW intent with the map link.
     */
    @Test
    public void contactUsShowsTheOfficeAndItsDirections() {
        MainActivity main = openMain("2", false);
        tapDrawer(main, CONTACT_US);
        click(screen(main), R.id.iv_office);
        View office = screen(main);
        waitForText(office, R.id.tv_comm, "Municipal Office, Lake Road, Lakeview - 500100");
        click(office, R.id.btn_direction);
        assertView(main, "https://maps.example/?q=Lakeview+Municipal+Office");
    }

    /**
     * Under tanker type "2", the social icon is hidden on Contact Us because social links have
     * their own drawer entry. The website icon must start a VIEW intent after loading.
     */
    @Test
    public void contactUsOpensTheWebsite() {
        MainActivity main = openMain("2", false);
        tapDrawer(main, CONTACT_US);
        View contact = screen(main);
        assertEquals(View.GONE, contact.findViewById(R.id.iv_social).getVisibility());
        click(contact, R.id.iv_website);
        // The loading dialog must close before the started intent is read.
        waitForLoad();
        assertView(main, "https://lakeview.example/");
    }

    /**
     * Each social row starts its own VIEW intent, checked in turn: the Facebook row first, then
     * the Twitter row.
     */
    @Test
    public void socialConnectOpensTheFacebookAndTwitterPages() {
        MainActivity main = openMain("2", false);
        tapDrawer(main, SOCIAL);
        View social = screen(main);
        waitForLoad();
        click(social, R.id.layout_name_facebook);
        assertView(main, "https://social.example/fb/lakeview-municipality");
        click(social, R.id.layout_name_twitter);
        assertView(main, "https://social.example/tw/lakeview-municipality");
    }

    /** Stonebridge (221, tanker type "3", the other drawer menu) has neither a website nor social links. */
    @Test
    public void aMunicipalityWithoutWebsiteOrSocialLinksSaysSo() {
        // Municipality 221 has no website, so tapping the website icon only shows a toast. Its
        // social screen also answers a Facebook tap with a toast and starts nothing.
        MainActivity main = openMain("3", false);
        prefs().setPref("ulbId", "221");
        tapDrawer(main, OTHER_CONTACT_US);
        click(screen(main), R.id.iv_website);
        waitForToast("website Not Available");
        click(screen(main), R.id.iv_social);
        View social = screen(main);
        waitForLoad();
        click(social, R.id.layout_name_facebook);
        assertEquals("Data Not Available", latestToast());
        assertNull(nextStarted(main));
    }

    /**
     * Notification row 1 must show its message, date and time, and its card layout must be
     * visible.
     */
    @Test
    public void notificationsListTheMunicipalitysNotices() {
        MainActivity main = openMain("2", false);
        tapDrawer(main, NOTIFICATIONS);
        RecyclerView list = rows(screen(main), R.id.recycler_view, 2);
        View second = row(list, 1);
        assertEquals("Water supply will be interrupted in Ward 2 on Sunday for pipeline work", text(second, R.id.message_tv));
        assertEquals("05-01-2024", text(second, R.id.date_tv));
        assertEquals("09:00 AM", text(second, R.id.time_tv));
        assertEquals(View.VISIBLE, second.findViewById(R.id.card_view_layout).getVisibility());
    }

    /**
     * E-news lists two editions. Tapping edition 0's image opens a content screen with the same
     * title and two article rows.
     */
    @Test
    public void eNewsEditionsAndAnEditionsContent() {
        MainActivity main = openMain("2", false);
        tapDrawer(main, ENEWS);
        View edition = row(rows(screen(main), R.id.recycler_view, 2), 0);
        assertEquals("Lakeview News - January 2024", text(edition, R.id.text_edition_display));
        assertEquals("01-01-2024", text(edition, R.id.news_date_display));
        click(edition, R.id.imag_view_news);
        View content = screen(main);
        assertEquals("Lakeview News - January 2024", text(content, R.id.text_edition));
        RecyclerView articles = rows(content, R.id.recycler_view, 2);
        assertEquals("New park opened near the lake front", text(row(articles, 0), R.id.text_diaplsy));
        assertEquals("Cleanliness drive covers all wards", text(row(articles, 1), R.id.text_diaplsy));
    }

    /**
     * Media row 1 shows a title and date. Tapping its image opens a screen with the same date, and
     * its description is polled because it arrives later.
     */
    @Test
    public void mediaCoverageAndAnItem() {
        MainActivity main = openMain("2", false);
        tapDrawer(main, MEDIA);
        View item = row(rows(screen(main), R.id.recycler_view, 2), 1);
        assertEquals("Ward-level grievance camps held", text(item, R.id.service_text));
        assertEquals("20-01-2024", text(item, R.id.text_date_display));
        click(item, R.id.imag_view_media);
        View shown = screen(main);
        assertEquals("20-01-2024", text(shown, R.id.tv_date_display));
        waitForText(shown, R.id.tv_desc_media,
                "Grievance camps were held in every ward; most complaints were resolved on the spot.");
    }

    /** Stonebridge (221) has no important contacts, notifications, e-news, media coverage or representatives. */
    @Test
    public void listScreensOfAMunicipalityWithoutEntriesSaySo() {
        // Each case opens a drawer position from the other menu and, when column 1 is non-zero,
        // taps that icon on the opened screen. Case 5 therefore opens position 3 and then the
        // public icon.
        MainActivity main = openMain("3", false);
        prefs().setPref("ulbId", "221");
        // drawer position (other menu), tap on the screen it opens, the list, the message, the list's visibility
        Object[][] cases = {
                {17, 0, R.id.recycler_view, "No important contacts are available for this municipality", View.GONE},
                {13, 0, R.id.recycler_view, "No Data Available", null},
                {14, 0, R.id.recycler_view, "No Data Available", View.GONE},
                {15, 0, R.id.recycler_view, "No media coverage is available", View.GONE},
                {3, R.id.iv_public, R.id.recycler_view_department, "No Data Available", null},
        };
        for (Object[] c : cases) {
            // Resetting lets waitForToast match only this case's message.
            ShadowToast.reset();
            tapDrawer(main, (Integer) c[0]);
            if ((Integer) c[1] != 0) {
                click(screen(main), (Integer) c[1]);
            }
            RecyclerView list = screen(main).findViewById((Integer) c[2]);
            waitForToast((String) c[3]);
            // A null adapter means the list was never filled, unlike the empty adapter checked for
            // Blood Banks.
            assertNull("entry " + c[0], list.getAdapter());
            // A null visibility column skips the check. For example, notifications at position 13
            // are judged only by the toast and the null adapter.
            if (c[4] != null) {
                assertEquals("entry " + c[0], c[4], list.getVisibility());
            }
        }
    }

    /** A department's staff or contacts screen whose backend answers an error says what its failure says. */
    @Test
    public void departmentScreensSayErrorAnswersAndCloseTheirDialog() {
        // The department list loads normally and only the row's request meets the 500 address.
        // Staff must toast "error user", while important contacts must show no toast at all.
        MainActivity main = openMain("2", false);
        backendAnswers(500);
        String failing = System.getProperty("dundigal.api.url");
        Object[][] cases = {{STAFF, "error user"}, {IMPORTANT, null}};   // drawer entry, message (none, as on a failure)
        for (Object[] c : cases) {
            ShadowToast.reset();
            server.pointAppAtMe();
            tapDrawer(main, (Integer) c[0]);
            RecyclerView departments = rows(screen(main), R.id.recycler_view, 4);
            System.setProperty("dundigal.api.url", failing);
            tapRow(departments, 1);
            settle();
            // After the reset, getTextOfLatestToast returns null when no toast was shown, which is
            // what the IMPORTANT case expects.
            assertEquals("entry " + c[0], c[1], ShadowToast.getTextOfLatestToast());
            assertFalse("entry " + c[0], ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void theStaffDirectoryAnsweredWithAnErrorSaysSo() {
        // Here the department list itself fails. settle lets the activity's startup work finish
        // before the backend answers 500.
        MainActivity main = openMain("2", false);
        settle();
        backendAnswers(500);
        tapDrawer(main, STAFF);
        waitForToast("error user");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The list never received an adapter, so no departments were bound.
        assertNull(screen(main).<RecyclerView>findViewById(R.id.recycler_view).getAdapter());
    }

    /** No app on the device opens the municipality's links: each tap says so. */
    @Test
    public void linksThatNoAppOpensSaySo() {
        // No app opens the links: every social tap and the website tap must toast instead of
        // starting an intent.
        MainActivity main = openMain("2", false);
        tapDrawer(main, SOCIAL);
        View social = screen(main);
        waitForLoad();
        // checkActivities(true) makes Robolectric throw ActivityNotFoundException when no activity
        // resolves an intent, which is the case this test needs.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (int link : new int[]{R.id.layout_name_facebook, R.id.layout_name_twitter}) {
            ShadowToast.reset();
            click(social, link);
            assertEquals("Data Not Available", latestToast());
        }
        tapDrawer(main, CONTACT_US);
        click(screen(main), R.id.iv_website);
        waitForToast("website Not Available");
        // Nothing was started by the website tap.
        assertNull(nextStarted(main));
    }

    /** The device turns while a list screen loads, and the screen's request then fails: the old screen lets the answer go. */
    @Test
    public void aListScreenTurnedWhileLoadingLetsItsLateFailureGo() {
        // A fresh activity is opened for each entry. The test has no asserts and passes as long as
        // the late failure reaching the old screen throws nothing.
        for (int entry : new int[]{MEDIA, NOTIFICATIONS, STAFF, ENEWS}) {
            MainActivity main = openMain("2", false);
            settle();
            backendAnswers(0);
            main.recreate();   // queued ahead of the answer to the request the screen is about to send
            // The drawer item is clicked directly on its ListView, and pending fragment
            // transactions are executed, so the screen's request is sent at once.
            ListView drawer = main.findViewById(R.id.left_drawer_list);
            drawer.performItemClick(drawer.getAdapter().getView(entry, null, drawer), entry, entry);
            main.getSupportFragmentManager().executePendingTransactions();
            settle();
            // Restores the working backend address before the next entry.
            server.pointAppAtMe();
        }
    }

    // --- private helpers ---

    /** Starts a load and leaves the screen before the answers come; they then arrive. */
    private void leaveWhileLoading(MainActivity main, Runnable load) {
        synchronized (server) {   // the stand-in answers under its own lock, so the answers wait
            load.run();
            // Cancelling the dialog is the first Back, and onBackPressed is the second, so the
            // screen is left while its requests are still waiting.
            ShadowDialog.getLatestDialog().cancel();
            main.onBackPressed();
            // Idling while the lock is held runs the screen's teardown before any answer can be
            // delivered.
            shadowOf(getMainLooper()).idle();
        }
        // Once the lock is released, settle lets the held answers arrive at the screen that was
        // left.
        settle();
    }

    private static View screen(MainActivity main) {
        // Returns the root view of the fragment that shown reports, so each call sees the current
        // screen after a navigation.
        return shown(main).getView();
    }

    /** Waits until the RecyclerView {@code id} under root holds {@code count} rows. */
    private static RecyclerView rows(View root, int id, int count) {
        RecyclerView list = root.findViewById(id);
        // The adapter is null until data arrives, so it is null-checked before its count is
        // compared. An empty adapter satisfies a count of 0.
        waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    private static void select(View root, int spinnerId, int position) {
        select((Spinner) root.findViewById(spinnerId), position);
    }

    private static void waitForText(View root, int id, String expected) {
        // Comparing from expected means a null text keeps waiting instead of throwing.
        waitFor("\"" + expected + "\"", () -> expected.equals(text(root, id)));
    }

    /** Waits for the screen's "Loading..." dialog to close. */
    private static void waitForLoad() {
        // A dialog must already have been shown, since getLatestDialog is read without a null
        // check.
        waitFor("the load to end", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void waitForToast(String expected) {
        // Calling equals on expected means a missing toast (null) keeps the poll going.
        waitFor("toast \"" + expected + "\"", () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps a call icon and answers YES in the confirmation dialog. */
    private static void confirmCall(View callIcon, String question) {
        callIcon.performClick();
        // Idling lets the confirmation dialog appear before it is read.
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, shadowOf(dialog).getMessage().toString());
        // The positive button is YES. The idle after it runs whatever follows, either the call or
        // a permission request.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static void grantCallPermission() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
    }

    private static void assertAskedForCallPermission(MainActivity main) {
        // Only the first requested permission is checked to be CALL_PHONE.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
    }

    /**
     * The user answers the permission request MainActivity makes when it starts (dismissing it):
     * Android runs one request at a time and cancels any other made while it is open.
     */
    private static void answerStartupPermissionRequest(MainActivity main) {
        // The startup request appears as a started activity with ACTION_REQUEST_PERMISSIONS.
        // Answering it RESULT_CANCELED with no data dismisses it.
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        shadowOf(main).receiveResult(ask, Activity.RESULT_CANCELED, null);
        shadowOf(getMainLooper()).idle();
    }

    /** Taps the screen's call button and YES, grants the permission asked for, and expects the call. */
    private static void callAfterGrant(MainActivity main, String number) {
        View screen = screen(main);
        // substring(4) drops the "tel:" prefix. For example, "tel:9000000401" becomes
        // "9000000401", the number shown in the question.
        String mobile = number.substring(4);
        confirmCall(screen.findViewById(R.id.callButton), "Do You Want to Call? " + mobile);
        assertAskedForCallPermission(main);
        // The fragment's request is read from the next started activity.
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals("not the permission request", PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        grantCallPermission();
        // The result carries the permission names and grant codes the way the platform's
        // permission screen returns them, so MainActivity can pass the grant back to the fragment.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CALL_PHONE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED}));
        shadowOf(getMainLooper()).idle();
        assertCall(main, number);
        // Revoking the grant here means a later call must ask again.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
    }

    private static void assertCall(MainActivity main, String tel) {
        Intent call = nextStarted(main);
        assertNotNull("no call was started", call);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // String.valueOf turns a null data URI into the text "null", so the comparison fails
        // instead of throwing.
        assertEquals(tel, String.valueOf(call.getData()));
    }

    private static void assertView(MainActivity main, String url) {
        Intent view = nextStarted(main);
        assertNotNull("nothing was opened", view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The link is compared as text against the expected URL.
        assertEquals(url, String.valueOf(view.getData()));
    }
}
