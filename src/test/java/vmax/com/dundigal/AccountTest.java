/*
 * Drives the account screens end to end under Robolectric: Login, the OTP screens,
 * RegisterActivity and MainActivity, each reached by clicking through the previous one and handing
 * the started screen to follow. openLogin seeds the shared preferences the screens read and builds
 * a fresh Login, so each test starts either from it or from openMain. Verification codes are never
 * written into the tests: they read the code the app saved under "OTP" in prefs(). Outcomes are
 * checked through toasts, the started activity, the welcome text and the login preferences left
 * behind.
 */
package vmax.com.dundigal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vmax.com.dundigal.activities.Login;
import vmax.com.dundigal.activities.MainActivity;
import vmax.com.dundigal.activities.OTPActivity;
import vmax.com.dundigal.activities.OTPRegisterActivity;
import vmax.com.dundigal.activities.RegisterActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestSupport {

    /**
     * The four single-digit OTP boxes in entry order; typeOtp fills them by index, so this order
     * is the order of the code's digits.
     */
    private static final int[] OTP_DIGITS = {R.id.et_otp_one, R.id.et_otp_two, R.id.et_otp_three, R.id.et_otp_four};

    private static Login openLogin() {
        // These preferences are written before the activity is built, so they are in place while
        // Login starts; the logout test later expects ulbId, set here, to be emptied.
        prefs().setPref("ulbId", "212");
        prefs().setPref("municipalityName", "Lakeview");
        prefs().setPref("tanker_type", "2");
        prefs().setFirstInstall(true);
        return Robolectric.buildActivity(Login.class).setup().get();
    }

    /** Types the mobile number or e-mail into Login and taps the login button. */
    private static void logIn(Login login, String input) {
        type(root(login), R.id.et_mobile_no, input);
        click(root(login), R.id.login_button);
    }

    private static void typeOtp(OTPActivity otp, String code) {
        for (int i = 0; i < OTP_DIGITS.length; i++) {
            // Box i gets the i-th character, and boxes past the end of the code are cleared: a
            // three-character code such as "123" leaves "1", "2", "3" and "", which is how the
            // incomplete-code case is produced.
            type(root(otp), OTP_DIGITS[i], i < code.length() ? code.substring(i, i + 1) : "");
        }
    }

    /** Sends the registration form and verifies both codes on the OTP screen it opens. */
    private static MainActivity registerAndVerify(RegisterActivity form) {
        click(root(form), R.id.log_up_button);
        OTPRegisterActivity otp = follow(form, OTPRegisterActivity.class);
        // The code is read only after the OTP screen opens, since the registration request that
        // stores it has to have run first.
        String code = prefs().getPreferLogin("OTP");
        // One stored code is typed into both the mobile and the e-mail boxes, so both checks on
        // this screen must accept the same value.
        type(root(otp), R.id.et_mobile_no, code);
        type(root(otp), R.id.et_e_mail, code);
        click(root(otp), R.id.log_up_button);
        return follow(otp, MainActivity.class);
    }

    @Test
    public void registeredNumberLogsInWithItsCodeAndAWrongCodeIsRefused() {
        Login login = openLogin();
        logIn(login, USER);
        OTPActivity otp = follow(login, OTPActivity.class);

        // "0000" is used as a code the stored one is expected to differ from; the refusal must
        // come as a toast with no screen started.
        typeOtp(otp, "0000");
        click(root(otp), R.id.btn_otp_verification);
        waitFor("the refusal", () -> "Invalid OTP".equals(latestToast()));
        assertNull(shadowOf(otp).getNextStartedActivity());

        typeOtp(otp, prefs().getPreferLogin("OTP"));
        click(root(otp), R.id.btn_otp_verification);
        MainActivity main = follow(otp, MainActivity.class);
        assertEquals("Welcome Ravi Kumar", text(root(main), R.id.welcome_user_txt));
        assertEquals("2", prefs().getPreferLogin("OTP_STATUS"));
    }

    @Test
    public void unknownNumberRegistersFromLogin() {
        Login login = openLogin();
        logIn(login, "9000000001");
        RegisterActivity form = follow(login, RegisterActivity.class);
        // The number typed on Login is carried into the registration form and locked there, so
        // only the name is typed.
        assertEquals("9000000001", text(root(form), R.id.et_mobile_no));
        assertFalse(root(form).findViewById(R.id.et_mobile_no).isEnabled());

        type(root(form), R.id.et_user_name, "Asha Rao");
        MainActivity main = registerAndVerify(form);
        assertEquals("Welcome Asha Rao", text(root(main), R.id.welcome_user_txt));
        assertEquals("9000000001", prefs().getPreferLogin("USER_ID"));
        assertTrue(drawerTitles(main).contains("Logout"));
    }

    @Test
    public void createAccountOpensAnEditableFormAndRegisters() {
        Login login = openLogin();
        click(root(login), R.id.create_account_button);
        RegisterActivity form = follow(login, RegisterActivity.class);
        // From "Create account" nothing is prefilled and every field is editable, unlike the
        // locked number in the previous test.
        for (int id : new int[]{R.id.et_user_name, R.id.et_mobile_no, R.id.et_e_mail}) {
            assertTrue(root(form).findViewById(id).isEnabled());
            assertEquals("", text(root(form), id));
        }

        type(root(form), R.id.et_user_name, "Kiran Das");
        type(root(form), R.id.et_mobile_no, "8000000002");
        type(root(form), R.id.et_e_mail, "kiran@example.com");
        MainActivity main = registerAndVerify(form);
        assertEquals("Welcome Kiran Das", text(root(main), R.id.welcome_user_txt));
        assertEquals("kiran@example.com", prefs().getPreferLogin("USER_MAIL"));
    }

    @Test
    public void unverifiedNumberConfirmsItsDetailsAndVerifies() {
        Login login = openLogin();
        logIn(login, "9123456780");
        RegisterActivity form = follow(login, RegisterActivity.class);
        // A known but unverified number opens the same form in confirm mode: the button reads
        // Confirm and the name and number come filled in.
        assertEquals("Confirm", text(root(form), R.id.log_up_button));
        assertEquals("Meena Sharma", text(root(form), R.id.et_user_name));
        assertEquals("9123456780", text(root(form), R.id.et_mobile_no));

        MainActivity main = registerAndVerify(form);
        assertEquals("Welcome Meena Sharma", text(root(main), R.id.welcome_user_txt));
    }

    @Test
    public void emailWithSubdomainsDigitsAndHyphensLogsInAndRegisters() {
        Login login = openLogin();
        // The address has a dotted subdomain, a digit and a hyphen, all of which the login check
        // must accept.
        logIn(login, "asha.rao@mail-2.example.co.in");
        RegisterActivity form = follow(login, RegisterActivity.class);
        type(root(form), R.id.et_user_name, "Asha Rao");
        type(root(form), R.id.et_mobile_no, "9000000005");
        click(root(form), R.id.log_up_button);
        follow(form, OTPRegisterActivity.class);
        // Only the registration request is checked here; the address typed on Login is what ends
        // up in USER_MAIL.
        assertEquals("asha.rao@mail-2.example.co.in", prefs().getPreferLogin("USER_MAIL"));
    }

    @Test
    public void loginAnswerWithoutABodySaysSoAndClosesTheDialog() {
        // An HTTP 204 answer has no body; the screen must say "No Content", close its progress
        // dialog and stay on Login.
        backendAnswers(204);
        Login login = openLogin();
        logIn(login, USER);
        waitFor("the message", () -> "No Content".equals(latestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextStarted(login));
    }

    @Test
    public void guestSkipsToTheMenuWithoutLogoutAndGrievancesAskForRegistration() {
        Login login = openLogin();
        // Skipping makes a guest session: no Logout entry, and Grievances sends the guest back to
        // Login with a heading that names the reason.
        click(root(login), R.id.skip_button);
        MainActivity main = follow(login, MainActivity.class);
        assertEquals("Welcome Guest", text(root(main), R.id.welcome_user_txt));
        List<String> titles = drawerTitles(main);
        assertFalse(titles.contains("Logout"));

        tapDrawer(main, titles.indexOf("Grievances"));
        Login gate = follow(main, Login.class);
        assertEquals("Registration is required to access Grievances", text(root(gate), R.id.heading));
    }

    @Test
    public void logoutEndsTheSessionClearsPreferencesAndShowsLogin() {
        MainActivity main = openMain("2", true);
        List<String> titles = drawerTitles(main);
        // Logout is expected as the last drawer entry, so its index is size - 1.
        assertEquals("Logout", titles.get(titles.size() - 1));

        tapDrawer(main, titles.size() - 1);
        follow(main, Login.class);
        assertEquals("Logged out successfully", latestToast());
        assertTrue(main.isFinishing());
        // Logging out empties both the login preferences and the municipality preference, and
        // finishes MainActivity.
        assertEquals("", prefs().getPreferLogin("USER_ID"));
        assertEquals("", prefs().getPreferLogin("OTP_STATUS"));
        assertEquals("", prefs().getPref("ulbId"));
    }

    @Test
    public void loginRefusesEmptyAndMalformedInputAndAcceptsAnEmail() {
        Login login = openLogin();
        // Each pair is the typed input and the toast it must raise: empty, five digits, ten digits
        // starting with 5, eleven digits, and an address with no dot in its domain.
        String[][] refused = {{"", "Enter mobile no / mail"}, {"98765", "Please Enter valid phone number"},
                {"5876543210", "Please Enter valid phone number"}, {"98765432101", "Please Enter valid phone number"},
                {"ravi@example", "Please Enter valid email address"}};
        for (String[] c : refused) {
            logIn(login, c[0]);
            // The input doubles as the assertion message, so a failure names the case that slipped
            // through.
            assertEquals(c[0], c[1], latestToast());
            assertNull(c[0], shadowOf(login).getNextStartedActivity());
        }
        logIn(login, "ravi@example.com");
        follow(login, OTPActivity.class);
        // Logging in by e-mail still stores the registered number USER as USER_ID, not the
        // address.
        assertEquals(USER, prefs().getPreferLogin("USER_ID"));
    }

    @Test
    public void registrationFormRefusesMissingOrMalformedFields() {
        Login login = openLogin();
        click(root(login), R.id.create_account_button);
        RegisterActivity form = follow(login, RegisterActivity.class);
        // Each row gives name, mobile, e-mail and the expected toast; all three fields are retyped
        // every row so a value from one case cannot satisfy the next. The mobile cases cover a
        // leading 5 and nine digits, and the e-mail case has no dot in its domain.
        String[][] refused = {{"", "9000000003", "", "Please Enter User Name"},
                {"Asha", "", "", "Please Enter Contact Number"},
                {"Asha", "5000000003", "", "Please Enter valid phone number"},
                {"Asha", "900000003", "", "Please Enter valid phone number"},
                {"Asha", "9000000003", "asha@mail", "Invalid email address"}};
        for (String[] c : refused) {
            type(root(form), R.id.et_user_name, c[0]);
            type(root(form), R.id.et_mobile_no, c[1]);
            type(root(form), R.id.et_e_mail, c[2]);
            click(root(form), R.id.log_up_button);
            assertEquals(c[3], latestToast());
            assertNull(c[3], shadowOf(form).getNextStartedActivity());
        }
    }

    @Test
    public void otpScreensNeedEveryCodeAndResendWaitsAMinute() {
        Login login = openLogin();
        logIn(login, USER);
        OTPActivity otp = follow(login, OTPActivity.class);
        String first = prefs().getPreferLogin("OTP");
        // Three of the four digits leave the last box empty, which must be refused before any
        // request.
        typeOtp(otp, first.substring(0, 3));
        click(root(otp), R.id.btn_otp_verification);
        assertEquals("Please enter OTP", latestToast());
        assertNull(shadowOf(otp).getNextStartedActivity());

        // The resend link has no click listener until a minute has passed.
        assertFalse(root(otp).findViewById(R.id.resent_otp).hasOnClickListeners());
        // Advancing the main looper clock by 61 seconds passes the one-minute wait so the link
        // becomes active.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Old toasts are cleared so the waitFor below can only match the toast raised by this
        // resend.
        ShadowToast.reset();
        click(root(otp), R.id.resent_otp);
        waitFor("a new code", () -> "OTP sent to your registered mobile number".equals(latestToast()));
        typeOtp(otp, prefs().getPreferLogin("OTP"));
        click(root(otp), R.id.btn_otp_verification);
        follow(otp, MainActivity.class);

        // A second Login with a new number reaches the registration OTP screen, which needs both
        // codes.
        Login again = openLogin();
        logIn(again, "9000000004");
        RegisterActivity form = follow(again, RegisterActivity.class);
        type(root(form), R.id.et_user_name, "Ravi Teja");
        click(root(form), R.id.log_up_button);
        OTPRegisterActivity both = follow(form, OTPRegisterActivity.class);
        // Each row is the mobile code, the e-mail code and the toast for the one left empty.
        String[][] refused = {{"1234", "", "Please enter email OTP"}, {"", "1234", "Please enter mobile OTP"}};
        for (String[] c : refused) {
            type(root(both), R.id.et_mobile_no, c[0]);
            type(root(both), R.id.et_e_mail, c[1]);
            click(root(both), R.id.log_up_button);
            assertEquals(c[2], latestToast());
            assertNull(c[2], nextStarted(both));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        ShadowToast.reset();
        click(root(both), R.id.resent_otp);   // a new registrant, so LOGIN_STATUS is ""
        waitFor("a new code", () -> "Registration received. Enter the OTP sent to your mobile and e-mail."
                .equals(latestToast()));
    }

    @Test
    public void resendComesBackWhenTheCodeCannotBeSent() {
        // Both OTP screens are built directly without Login, so the user id they need is stored
        // first.
        prefs().setPreferLogin("USER_ID", USER);
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The online network info is kept so it can be put back after each screen is checked
        // offline.
        NetworkInfo online = network.getActiveNetworkInfo();
        for (Class<? extends Activity> screen : Arrays.asList(OTPActivity.class, OTPRegisterActivity.class)) {
            View root = root(Robolectric.buildActivity(screen).setup().get());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            // With no active network the resend must stop at the connection toast and leave the
            // link clickable so it can be tried again.
            shadowOf(network).setActiveNetworkInfo(null);
            click(root, R.id.resent_otp);
            assertEquals("Please connect internet ", latestToast());
            assertTrue(screen.getSimpleName(), root.findViewById(R.id.resent_otp).isClickable());
            shadowOf(network).setActiveNetworkInfo(online);
        }
    }
}
