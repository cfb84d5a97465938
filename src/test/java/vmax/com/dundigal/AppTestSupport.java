package vmax.com.dundigal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util.PreferenceHelper;
import stub.MunicipalServer;
import vmax.com.dundigal.activities.MainActivity;

/**
 * What the app's tests share: a fresh backend stand-in per test, in-process, with the app's settings
 * pointing at it, and ways to let the app's threads and network answers run.
 */
public abstract class AppTestSupport {

    protected static final String USER = "9876543210";
    protected MunicipalServer server;

    @Before
    public void startBackend() {
        server = MunicipalServer.start(0);
        server.pointAppAtMe();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits for the screen to start another one and builds that screen from the Intent, as Android would.
     * Permission requests (Intents without a component) are passed over.
     */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent[] next = new Intent[1];
        waitFor(expected.getSimpleName() + " to be started", () -> {
            next[0] = shadowOf(from).getNextStartedActivity();
            while (next[0] != null && next[0].getComponent() == null) {
                next[0] = shadowOf(from).getNextStartedActivity();
            }
            return next[0] != null;
        });
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    protected static PreferenceHelper prefs() {
        return PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** MainActivity as the launch after Splash leaves it: municipality 212 and, if signed in, the verified user. */
    protected static MainActivity openMain(String tankerType, boolean signedIn) {
        prefs().setPrefernc("ulbId", "212");
        prefs().setPrefernc("municipalityName", "Lakeview");
        prefs().setPrefernc("tanker_type", tankerType);
        prefs().setFirstInstall(true);
        if (signedIn) {
            prefs().setPreferLogin("USER_ID", USER);
            prefs().setPreferLogin("USER_NAME", "Ravi Kumar");
            prefs().setPreferLogin("USER_MAIL", "ravi@example.com");
            prefs().setPreferLogin("OTP_STATUS", "2");
            prefs().setPreferLogin("UN_KNOWN", "2");
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps drawer entry {@code position} of MainActivity and lets the screen it opens load. */
    protected static void tapDrawer(MainActivity main, int position) {
        ListView drawer = main.findViewById(R.id.left_drawer_list);
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Fragment shown(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.framelayout);
        assertNotNull(fragment);
        return fragment;
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String latestToast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
