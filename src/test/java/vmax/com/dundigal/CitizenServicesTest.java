/*
 * Exercises the citizen-facing screens reached from MainActivity's drawer: water tanker booking
 * and its status list, application status lookup, service details by department, service person
 * search, the smart idea form and downloadable application forms. Each test opens MainActivity
 * through openMain with a tanker_type that picks the menu, so drawer indexes differ between the
 * "1" and "2" menus, then taps an entry and works on the fragment that shown returns. What the app
 * posted is checked through server.records, and error cases switch the answers with backendAnswers
 * or standInAnswers before the step under test, calling server.pointAppAtMe when normal answers
 * are needed again. The helpers at the bottom open screens, fill forms, wait for spinners to load
 * and check refusals through field errors, toasts and the progress dialog.
 */
package vmax.com.dundigal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.fragments.HomeFragment;
import app.fragments.WaterTankerFragment;
import vmax.com.dundigal.activities.MainActivity;
import vmax.com.dundigal.subfragments.ApplicationStatusDetailsFragment;
import vmax.com.dundigal.subfragments.CitizenApplicationStatusFragment;
import vmax.com.dundigal.subfragments.CitizenServiceFragment;
import vmax.com.dundigal.subfragments.TankerBookingFragment;

@RunWith(RobolectricTestRunner.class)
public class CitizenServicesTest extends AppTestSupport {

    // ------------------------------------------------------------ water tanker (drawer 9 of the tanker_type "1" menu)

    @Test
    public void booksAWaterTankerAndSeesItInStatus() {
        MainActivity main = openMain("1", false);
        View form = openTankerBooking(main);
        fillTanker(form, USER);
        click(form, R.id.btn_booktanker);
        // The booking answer comes back as an alert with the request id, the chosen slot and the
        // amount.
        AlertDialog booked = alert();
        assertEquals("Your water tanker request TR2120001 is booked for 25-12-2024 7:05 PM. Amount payable: Rs. 450.00",
                text(booked.getWindow().getDecorView(), android.R.id.message));
        // The first tanker_requests row the server recorded holds the fields the form posted, the
        // ward and street taken from the spinner positions chosen in fillTanker.
        Map<String, String> sent = server.records("tanker_requests").get(0);
        assertEquals("Ravi Kumar|9876543210|Market Street corner|2|201|212",
                String.join("|", sent.get("req_name"), sent.get("req_mobile"), sent.get("req_address"),
                        sent.get("ward_id"), sent.get("street_id"), sent.get("ulbid")));
        // button1 is the alert's positive button; pressing it dismisses the alert before the
        // drawer is used again.
        click(booked.getWindow().getDecorView(), android.R.id.button1);

        tapDrawer(main, 9);
        // The status list must show the new booking in its first row; its row views reuse the
        // grievance layout ids.
        click(shown(main).getView(), R.id.iv_checkstatus);
        View row = row(shown(main).getView().findViewById(R.id.recycler_view), 0);
        assertEquals("TR2120001", text(row, R.id.idGrievance));
        assertEquals("25-12-2024", text(row, R.id.dateGrievance));
        assertEquals("7:05 PM", text(row, R.id.descriptionGrievance));
        assertEquals("450.00", text(row, R.id.statusGrievance));
        assertEquals("Market Street corner", text(row, R.id.addressGrievance));
    }

    @Test
    public void aMunicipalityWithoutTankerServiceGetsItsMessage() {
        MainActivity main = openMain("3", false);
        // ulbId is changed after MainActivity is open, so the test relies on the tanker screen
        // reading it when the entry is tapped; the refusal is a toast and the screen stays on
        // WaterTankerFragment.
        prefs().setPref("ulbId", "221");
        tapDrawer(main, 9);
        click(shown(main).getView(), R.id.iv_booktanker);
        waitFor("the refusal", () -> "Stonebridge has no water tanker service".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(main) instanceof WaterTankerFragment);
    }

    @Test
    public void theTankerFormRefusesEachMissingOrWrongField() {
        View form = openTankerBooking(openMain("1", false));
        // field to set (or spinner to choose), then the field that must show the error ("" = a snackbar only)
        String[][] steps = {
                {"", "et_name", "Please Enter name"},
                {"et_name=Ravi Kumar", "et_mobileNumber", "Please Enter mobile "},
                {"et_mobileNumber=5876543210", "et_mobileNumber", "Please enter valid mobile number "},
                {"et_mobileNumber=9876543210", "", ""},
                {"ward", "", ""},
                {"street", "et_address", "Please Enter Address "},
                {"et_address=Market Street corner", "", ""},
                {"et_date=25-12-2024", "", ""},
        };
        // Steps add one field at a time, so each click must fail on the next thing still missing;
        // the last steps can only end in a snackbar because this test never picks a time.
        for (String[] step : steps) {
            if (step[0].equals("ward")) {
                // Choosing ward position 2 reloads the street spinner, which must reach 3 entries
                // before a street can be chosen.
                select(form.findViewById(R.id.sp_division), 2, form.findViewById(R.id.sp_street), 3);
            } else if (step[0].equals("street")) {
                select(form.findViewById(R.id.sp_street), 1, null, 0);
            } else {
                typeAll(form, step[0]);
            }
            click(form, R.id.btn_booktanker);
            assertRefused(form, step);
        }
        // Nothing was posted across the whole loop.
        assertTrue(server.records("tanker_requests").isEmpty());
    }

    @Test
    public void theTankerFormSaysErrorAnswersAndBooksNothingWithoutAWard() {
        MainActivity main = openMain("1", false);
        tapDrawer(main, 9);
        // The error answers are set after the tanker menu screen is shown but before the booking
        // form opens, so the form's ward request is the one that fails.
        backendAnswers(500);
        click(shown(main).getView(), R.id.iv_booktanker);
        waitFor("the booking form", () -> shown(main) instanceof TankerBookingFragment);
        View form = shown(main).getView();
        assertSaid("error user");   // the wards
        typeAll(form, "et_name=Ravi Kumar|et_mobileNumber=" + USER);
        click(form, R.id.btn_booktanker);
        // With no wards loaded the booking must not start a request; "no wards" only labels the
        // assertion, and the empty field name skips the field-error check.
        assertRefused(form, new String[]{"no wards", ""});

        // Normal answers are restored so the form can load and be filled; standInAnswers then
        // makes only the later requests fail.
        server.pointAppAtMe();
        form = openTankerBooking(main);
        fillTanker(form, USER);
        standInAnswers(500);
        click(form, R.id.btn_booktanker);
        assertSaid("error user");   // the booking
        // Changing the ward asks for its streets, which fail too and raise the same toast.
        select(form.findViewById(R.id.sp_division), 1);
        assertSaid("error user");   // the ward's streets
    }

    // ------------------------------------------------------------ citizen services (drawer 6 of the tanker_type "2" menu)

    @Test
    public void findsAnApplicationsStatus() {
        MainActivity main = openMain("2", false);
        View status = openApplicationStatus(main);
        type(status, R.id.et_mNo, USER);
        type(status, R.id.et_sno, "APP2120001");
        click(status, R.id.img_btn_submit);
        // The lookup answers asynchronously, so the test waits for the details fragment to replace
        // the status screen.
        waitFor("the details", () -> shown(main) instanceof ApplicationStatusDetailsFragment);
        View details = shown(main).getView();
        assertEquals("Ravi Kumar|9876543210|1|Birth Certificate|02-01-2024|09-01-2024|Approved",
                String.join("|", text(details, R.id.tv_name_display), text(details, R.id.tv_number_display),
                        text(details, R.id.tv_ward_display), text(details, R.id.tv_subject_display),
                        text(details, R.id.tv_date_display), text(details, R.id.text_expected_date),
                        text(details, R.id.tv_cstatus_display)));
    }

    @Test
    public void applicationStatusRefusesBadInputAndReportsNotFound() {
        MainActivity main = openMain("2", false);
        View status = openApplicationStatus(main);
        // As in the tanker form, each step keeps the earlier fields and adds one, so the refusal
        // moves from the mobile field to the reference field.
        String[][] steps = {
                {"", "et_mNo", "Please Enter mobile "},
                {"et_mNo=5876543210", "et_mNo", "Please enter valid mobile number "},
                {"et_mNo=98765", "et_mNo", "Please enter valid mobile number "},
                {"et_mNo=9876543210", "et_sno", "Please Enter Reference number"},
        };
        for (String[] step : steps) {
            typeAll(status, step[0]);
            click(status, R.id.img_btn_submit);
            assertRefused(status, step);
        }
        type(status, R.id.et_sno, "APP2120002");   // Meena's application, asked for with Ravi's number
        click(status, R.id.img_btn_submit);
        // A reference and a mobile number that do not belong together get a not-found toast, and
        // the status screen stays shown.
        waitFor("the answer", () -> "No application found for this reference number and mobile number"
                .equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(main) instanceof CitizenApplicationStatusFragment);
    }

    @Test
    public void showsAServicesDetailsWithFeeAndDocuments() {
        MainActivity main = openMain("2", false);
        tapDrawer(main, 6);
        click(shown(main).getView(), R.id.iv_citizen_detailes);
        ExpandableListView departments = shown(main).getView().findViewById(R.id.expandable_listview);
        // The department list gets its adapter only once its answer arrives, so the adapter is
        // null until then.
        waitFor("departments", () -> departments.getExpandableListAdapter() != null);
        assertEquals("Revenue", departments.getExpandableListAdapter().getGroup(0));
        departments.expandGroup(0);
        // performItemClick takes the flat list position, not the child index: with group 0
        // expanded and no header views, the group row is 0 and child 2 sits at flat position 3.
        int flat = departments.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 2));
        departments.performItemClick(departments.getExpandableListAdapter().getChildView(0, 2, false, null, departments), flat, 2);
        Fragment service = shown(main);
        assertTrue(service instanceof CitizenServiceFragment);
        View v = service.getView();
        // The service details load asynchronously, so the fee text is waited for; every detail
        // text carries a leading space.
        waitFor("the service", () -> text(v, R.id.tv_fee_display).equals(" Rs. 100"));
        assertEquals("Property Tax Mutation", ((Spinner) v.findViewById(R.id.sp_dept)).getSelectedItem());
        assertEquals(" Property Tax Mutation| Revenue| 15 Days| Rs. 25| Online",
                String.join("|", text(v, R.id.tv_name_display), text(v, R.id.tv_dept_display), text(v, R.id.tv_time_display),
                        text(v, R.id.tv_fine_display), text(v, R.id.text_mode_app)));
        assertEquals("1. Registered sale deed\n2. Latest tax receipt\n", text(v, R.id.text_req_docs));
        // Choosing another service in the spinner redraws the same fragment in place, and a
        // service with no documents leaves the list text empty.
        select(v.findViewById(R.id.sp_dept), 3);   // Demand Notice Copy needs no documents
        assertEquals(" Demand Notice Copy", text(v, R.id.tv_name_display));
        assertEquals("", text(v, R.id.text_req_docs));
    }

    /** The backend answers an error: each screen says so and closes its dialog. */
    @Test
    public void citizenServiceScreensSayAnErrorAnswer() {
        MainActivity main = openMain("2", false);
        // Departments are loaded before the error answers so a service can still be tapped; every
        // later load then fails.
        ExpandableListView departments = openDepartments(main);
        backendAnswers(500);
        tapService(departments, 0, 2);
        assertSaid("error user");   // the department's services
        openDepartments(main);
        assertSaid("error user");
        View status = openApplicationStatus(main);
        type(status, R.id.et_mNo, USER);
        type(status, R.id.et_sno, "APP2120001");
        click(status, R.id.img_btn_submit);
        assertSaid("error user");
        // Opening the complaint-type search first loads the complaint types, which fail here.
        openServicePersons(main, R.id.tv_service);
        assertSaid("error user");   // the complaint types
    }

    /** Turning the phone while a screen loads: the dialog goes with the old screen, and its late answer is let go. */
    @Test
    public void turningThePhoneWhileAScreenLoadsClosesItsDialog() {
        MainActivity main = openMain("2", false);
        View status = openApplicationStatus(main);
        type(status, R.id.et_mNo, USER);
        type(status, R.id.et_sno, "APP2120001");
        turnWhileLoading(main, () -> click(status, R.id.img_btn_submit));
        // A fresh MainActivity is opened because main was recreated; the service details load is
        // then interrupted the same way.
        MainActivity again = openMain("2", false);
        ExpandableListView departments = openDepartments(again);
        turnWhileLoading(again, () -> tapService(departments, 0, 2));
    }

    // ------------------------------------------------------------ know your service person (drawer 7)

    @Test
    public void findsTheServicePersonOfAWardAndStreet() {
        View v = openServicePersons(openMain("2", false), R.id.img_ward);
        // Ward position 1 and street position 2 match exactly one service person, whose seven
        // fields person joins in row order.
        chooseWardAndStreet(v, 1, 2);
        View row = row(v.findViewById(R.id.recycler_view), 0);
        assertEquals(1, ((RecyclerView) v.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("Mahesh Rao|Sanitary Supervisor|9000000103|Ward 1 - Lake Side|Temple Street|Garbage Collection|Sanitation",
                person(row));
    }

    @Test
    public void choosingSelectWardAgainHidesTheList() {
        View v = openServicePersons(openMain("2", false), R.id.img_ward);
        chooseWardAndStreet(v, 1, 2);
        row(v.findViewById(R.id.recycler_view), 0);
        Spinner streets = v.findViewById(R.id.sp_street);
        // Position 0 is the placeholder ward; choosing it shrinks the street list to its
        // placeholder and hides the results.
        select(v.findViewById(R.id.sp_ward), 0, streets, 1);
        assertEquals("Select Street", streets.getSelectedItem());
        assertEquals(View.GONE, v.findViewById(R.id.recycler_view).getVisibility());
    }

    @Test
    public void findsTheServicePersonOfAComplaintTypeWardAndStreet() {
        View v = openServicePersons(openMain("2", false), R.id.tv_service);
        // In the complaint-type search the type is chosen first, since choosing it reloads the
        // ward and street lists.
        chooseComplaintType(v, 1);
        chooseWardAndStreet(v, 1, 1);
        View row = row(v.findViewById(R.id.recycler_view), 0);
        assertEquals(1, ((RecyclerView) v.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("Anil Varma|Assistant Engineer|9000000102|Ward 1 - Lake Side|Lake Road|Water Supply|Engineering", person(row));
    }

    @Test
    public void noServicePersonFoundSaysNoDataAvailableOnBothScreens() {
        MainActivity main = openMain("2", false);
        View byWard = openServicePersons(main, R.id.img_ward);
        // Ward position 3 has a two-entry street list, as chooseWardAndStreet expects, and its
        // first street has no service person.
        chooseWardAndStreet(byWard, 3, 1);
        waitFor("the answer", () -> "No Data Available ".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the list hidden", () -> byWard.findViewById(R.id.recycler_view).getVisibility() == View.GONE);

        ShadowToast.reset();
        // This screen is opened through img_service, not img_ward or tv_service.
        View byType = openServicePersons(main, R.id.img_service);   // Garbage Collection: nobody in ward 2, street 201
        chooseWardAndStreet(byType, 2, 1);
        waitFor("the answer", () -> "No Data Available ".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the list hidden", () -> byType.findViewById(R.id.recycler_view).getVisibility() == View.GONE);
    }

    @Test
    public void servicePersonsSayErrorAnswers() {
        MainActivity main = openMain("2", false);
        // Answers fail from the start, so the first screen's ward list already raises the error
        // toast.
        backendAnswers(500);
        openServicePersons(main, R.id.img_ward);
        assertSaid("error user");   // the wards

        server.pointAppAtMe();
        View v = openServicePersons(main, R.id.img_ward);
        chooseWardAndStreet(v, 1, 2);
        row(v.findViewById(R.id.recycler_view), 0);
        // Only the requests after this point fail.
        standInAnswers(500);
        select(v.findViewById(R.id.sp_street), 1);
        // A failed person lookup is reported as "No Data Available " rather than the error toast,
        // and hides the list.
        assertSaid("No Data Available ");   // the street's service persons
        assertEquals(View.GONE, v.findViewById(R.id.recycler_view).getVisibility());
        // A failed streets load, by contrast, does raise the error toast.
        select(v.findViewById(R.id.sp_ward), 2);
        assertSaid("error user");   // the ward's streets
    }

    // ------------------------------------------------------------ smart idea (drawer 13)

    @Test
    public void aValidIdeaReachesTheMunicipality() {
        // openMain with true gives a signed-in session, so name, mobile and e-mail come filled in
        // and only the address and the idea are typed.
        MainActivity main = openMain("2", true);
        tapDrawer(main, 13);
        View v = shown(main).getView();
        assertEquals("Ravi Kumar", text(v, R.id.et_name_idea));   // a signed-in user's details come filled in
        type(v, R.id.et_address, "Lake Road");
        type(v, R.id.et_write_idea, "Benches along the lake walk");
        click(v, R.id.btn_submit_idea);
        AlertDialog answer = alert();
        assertEquals("Thank you, Ravi Kumar. Your idea IDEA2120001 has reached Lakeview municipality.",
                text(answer.getWindow().getDecorView(), android.R.id.message));
        // The server's first ideas record shows what was posted, ulbid included.
        Map<String, String> idea = server.records("ideas").get(0);
        assertEquals("212|Ravi Kumar|9876543210|ravi@example.com|Lake Road|Benches along the lake walk",
                String.join("|", idea.get("ulbid"), idea.get("name"), idea.get("mobile"), idea.get("email"),
                        idea.get("address"), idea.get("idea_desc")));
        click(answer.getWindow().getDecorView(), android.R.id.button1);
        // Confirming the thank-you alert returns to HomeFragment.
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void theIdeaFormRefusesEachInvalidField() {
        MainActivity main = openMain("2", false);
        tapDrawer(main, 13);
        View v = shown(main).getView();
        // The name rule allows 3 to 15 characters: "Ra" has 2 and the three-word name has 17, so
        // both are refused; the e-mail cases cover an empty field and one ending at "@".
        String[][] steps = {
                {"", "et_name_idea", "Name should not be empty"},
                {"et_name_idea=Ra", "et_name_idea", "Name should be 3-15 characters long"},
                {"et_name_idea=Ravi Kumar Sharma", "et_name_idea", "Name should be 3-15 characters long"},
                {"et_name_idea=Ravi Kumar", "et_mobileNumber_idea", "Please Enter mobile"},
                {"et_mobileNumber_idea=5876543210", "et_mobileNumber_idea", "Please enter valid mobile number"},
                {"et_mobileNumber_idea=9876543210", "et_emailId_idea", "Enter please enter a valid email address"},
                {"et_emailId_idea=ravi@", "et_emailId_idea", "Enter please enter a valid email address"},
                {"et_emailId_idea=ravi@example.com", "et_address", "Enter please enter address"},
                {"et_address=Lake Road", "et_write_idea", "Enter please enter Suggestion"},
        };
        for (String[] step : steps) {
            typeAll(v, step[0]);
            click(v, R.id.btn_submit_idea);
            assertRefused(v, step);
        }
        assertTrue(server.records("ideas").isEmpty());
    }

    // ------------------------------------------------------------ application forms (drawer 8)

    @Test
    public void showsTheFourFormListsAndOpensAFormAsAPdf() {
        MainActivity main = openMain("2", false);
        tapDrawer(main, 8);
        View v = shown(main).getView();
        // Each row is the list's view id, its expected row count, its first form's title and the
        // file name the download link must point at.
        Object[][] lists = {   // list, rows, first form, its file
                {R.id.sub_form_layout1, 1, "Trade License Application", "trade-license.pdf"},
                {R.id.sub_form_layout2, 2, "Property Tax Assessment Application", "property-assessment.pdf"},
                {R.id.sub_form_layout3, 2, "Building Permission Application", "building-permission.pdf"},
                {R.id.sub_form_layout4, 1, "Old Age Pension Application", "old-age-pension.pdf"},
        };
        for (Object[] list : lists) {
            RecyclerView forms = v.findViewById((Integer) list[0]);
            View row = row(forms, 0);
            assertEquals(list[1], forms.getAdapter().getItemCount());
            assertEquals(list[2], text(row, R.id.form_name));
            click(row, R.id.download_button);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent from its own click.
            Intent pdf = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, pdf.getAction());
            assertEquals("application/pdf", pdf.getType());
            // The link is the server's base URL plus "forms/" and the file name, opened as a PDF
            // view intent.
            assertEquals(server.getBaseUrl() + "forms/" + list[3], pdf.getDataString());
        }
    }

    @Test
    public void aFormThatNoAppOpensSaysSo() {
        MainActivity main = openMain("2", false);
        tapDrawer(main, 8);
        View v = shown(main).getView();
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent no
        // activity resolves, and the download click must turn that into a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (int list : new int[]{R.id.sub_form_layout1, R.id.sub_form_layout2, R.id.sub_form_layout3, R.id.sub_form_layout4}) {
            // Reset for each list so each assertion sees only its own toast.
            ShadowToast.reset();
            click(row(v.findViewById(list), 0), R.id.download_button);
            assertEquals("No app found to open this form", latestToast());
        }
    }

    // ------------------------------------------------------------ the backend answering an error (tanker_type "1" menu)

    @Test
    public void screensAnsweredWithAnErrorSaySoOrStayAndCloseTheirDialog() {
        MainActivity main = openMain("1", true);
        // The screens MainActivity opens finish loading with normal answers before the errors
        // start.
        settle();
        backendAnswers(500);
        tapDrawer(main, 11);   // application forms
        // The error must come as a toast, and the progress dialog must be closed rather than left
        // showing.
        waitFor("the message", () -> "error user".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ShadowToast.reset();
        tapDrawer(main, 16);   // smart idea, the signed-in user's details filled in
        View idea = shown(main).getView();
        type(idea, R.id.et_address, "Lake Road");
        type(idea, R.id.et_write_idea, "Benches along the lake walk");
        click(idea, R.id.btn_submit_idea);
        waitFor("the message", () -> "error user".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With errors the booking entry leaves the user on WaterTankerFragment instead of opening
        // the form.
        tapDrawer(main, 9);
        click(shown(main).getView(), R.id.iv_booktanker);
        settle();
        assertTrue(shown(main) instanceof WaterTankerFragment);
    }

    // ------------------------------------------------------------ helpers

    private static View openTankerBooking(MainActivity main) {
        // The booking form is reached through the tanker screen; its ward spinner must show four
        // entries and the street spinner only its placeholder before the form is used.
        tapDrawer(main, 9);
        click(shown(main).getView(), R.id.iv_booktanker);
        waitFor("the booking form", () -> shown(main) instanceof TankerBookingFragment);
        View form = shown(main).getView();
        waitFor("wards", () -> ((Spinner) form.findViewById(R.id.sp_division)).getCount() == 4
                && ((Spinner) form.findViewById(R.id.sp_street)).getCount() == 1);
        return form;
    }

    private static void fillTanker(View form, String mobile) {
        type(form, R.id.et_name, "Ravi Kumar");
        type(form, R.id.et_mobileNumber, mobile);
        select(form.findViewById(R.id.sp_division), 2, form.findViewById(R.id.sp_street), 3);
        select(form.findViewById(R.id.sp_street), 1, null, 0);
        type(form, R.id.et_address, "Market Street corner");
        type(form, R.id.et_date, "25-12-2024");
        // An ACTION_UP touch at (1, 1) on the time field opens its TimePickerDialog, which is then
        // taken as the latest dialog.
        form.findViewById(R.id.et_time).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 19:05 is set on the picker and confirmed; the booking answer and the status row show it
        // as 7:05 PM.
        picker.updateTime(19, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static View openApplicationStatus(MainActivity main) {
        tapDrawer(main, 6);
        click(shown(main).getView(), R.id.iv_citizen_app_status);
        return shown(main).getView();
    }

    private static ExpandableListView openDepartments(MainActivity main) {
        tapDrawer(main, 6);
        click(shown(main).getView(), R.id.iv_citizen_detailes);
        ExpandableListView departments = shown(main).getView().findViewById(R.id.expandable_listview);
        // settle lets the department request finish, so callers get a filled list, or the error
        // toast in the error test.
        settle();
        return departments;
    }

    private static void tapService(ExpandableListView departments, int group, int child) {
        departments.expandGroup(group);
        int flat = departments.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        departments.performItemClick(departments.getExpandableListAdapter().getChildView(group, child, false, null, departments), flat, child);
        // Idling the main looper runs the work the click posted, so the service request has
        // started before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts a load and turns the phone before the answer comes: the stand-in answers under its own lock. */
    private void turnWhileLoading(MainActivity main, Runnable load) {
        Dialog loading;
        // Holding the server's monitor keeps its answer back until the activity has been
        // recreated, so the answer arrives for a screen that is already gone.
        synchronized (server) {
            load.run();
            loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            main.recreate();
        }
        settle();
        // After settling, the dialog the old screen showed must be closed.
        assertFalse(loading.isShowing());
    }

    private static View openServicePersons(MainActivity main, int entry) {
        tapDrawer(main, 7);
        click(shown(main).getView(), entry);
        return shown(main).getView();
    }

    /** Chooses a complaint type and waits for the ward and street lists it reloads. */
    private static void chooseComplaintType(View v, int position) {
        Spinner types = v.findViewById(R.id.sp_comp), wards = v.findViewById(R.id.sp_ward), streets = v.findViewById(R.id.sp_street);
        waitFor("lists", () -> types.getCount() == 3 && wards.getCount() == 4 && streets.getCount() == 1);
        // The street count may be the same before and after the reload, so a changed adapter
        // instance is what shows the reload happened.
        Object oldStreets = streets.getAdapter();
        select(types, position, wards, 4);
        waitFor("streets", () -> streets.getAdapter() != oldStreets);
    }

    private static void chooseWardAndStreet(View v, int ward, int street) {
        Spinner wards = v.findViewById(R.id.sp_ward), streets = v.findViewById(R.id.sp_street);
        waitFor("wards", () -> wards.getCount() == 4 && streets.getCount() == 1);
        // The street spinner should reach 2 entries for ward position 3 and 3 for the others, its
        // placeholder included.
        select(wards, ward, streets, ward == 3 ? 2 : 3);
        select(streets, street, null, 0);
    }

    private static String person(View row) {
        return String.join("|", text(row, R.id.tv_name), text(row, R.id.tv_desg), text(row, R.id.tv_mobNo),
                text(row, R.id.tv_ward), text(row, R.id.tv_street), text(row, R.id.tv_service), text(row, R.id.tv_devision));
    }

    /** Types "id=text" pairs separated by "|" into the fields of root. */
    private static void typeAll(View root, String pairs) {
        for (String pair : pairs.split("\\|")) {
            if (!pair.isEmpty()) {
                String[] kv = pair.split("=");
                // Each pair is split at "=" into a view id name and its text, so
                // "et_mobileNumber=5876543210" types that number into et_mobileNumber; an empty
                // string types nothing.
                type(root, id(root, kv[0]), kv[1]);
            }
        }
    }

    /** The form sent nothing (no request started its progress dialog) and the named field shows the error. */
    private static void assertRefused(View root, String[] step) {
        Dialog latest = ShadowDialog.getLatestDialog();
        // A showing dialog would mean a request started; step[0] names the case in the failure
        // message.
        assertFalse(step[0] + " was sent", latest != null && latest.isShowing());
        if (!step[1].isEmpty()) {
            // String.valueOf turns a missing error into "null", so a field without an error fails
            // against the expected text instead of throwing.
            assertEquals(step[0], step[2], String.valueOf(((TextView) root.findViewById(id(root, step[1]))).getError()));
        }
    }

    private static int id(View root, String name) {
        // getIdentifier returns 0 when the package has no id of that name.
        return root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
    }

    /** Once the answers are in, the screen showed that toast and closed its progress dialog. */
    private static void assertSaid(String toast) {
        settle();
        // Read after settle, so the toast is the one the finished request raised.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Reset so the next assertSaid cannot pass on this toast.
        ShadowToast.reset();
    }

    /** The alert the screen shows with the stand-in's answer. */
    private static AlertDialog alert() {
        // Waiting until the latest dialog is a showing AlertDialog skips the progress dialog that
        // is current while the request runs.
        waitFor("an alert", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

}
