package vmax.com.dundigal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util.PreferenceHelper;
import network.RetrofitClient;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stub.MunicipalServer;
import vmax.com.dundigal.activities.MainActivity;

/**
 * What the app's tests share: a fresh backend stand-in per test, in-process, with the app's settings
 * pointing at it, and ways to let the app's threads and network answers run.
 */
public abstract class AppTestSupport {

    /**
     * USER is the signed-in mobile in openMain, and the number that logs in as Ravi Kumar.
     */
    protected static final String USER = "9876543210";
    protected MunicipalServer server;
    /**
     * Every server opened by serve. All of them are stopped after each test so none outlives it.
     */
    private final List<HttpServer> blanks = new ArrayList<>();

    @Before
    public void startBackend() {
        server = MunicipalServer.start(0);
        server.pointAppAtMe();
    }

    @After
    public void stopBackend() {
        server.stop();
        for (HttpServer blank : blanks) {
            blank.stop(0);
        }
    }

    /**
     * From now on the app's REST calls reach a server that answers each path with what {@code answer} gives:
     * JSON (200), "" (204: a success with an empty body) or null (500: an error).
     * Screens that made their ApiInterface earlier keep the backend stand-in (see standInAnswers).
     */
    protected void backendAnswers(Function<String, String> answer) {
        // With port 0 the OS picks a free port, which is read back into the URL. Retrofit base
        // URLs must end in "/".
        System.setProperty("dundigal.api.url", "http://127.0.0.1:" + serve(0, answer).getAddress().getPort() + "/");
    }

    /** backendAnswers for every request alike: 204 or 500, or, for status 0, no server at all. */
    protected void backendAnswers(int status) {
        // 204 gives the empty body. Every other status gives null, which serve answers with 500.
        backendAnswers(path -> status == 204 ? "" : null);
        // Status 0: the server just opened is stopped at once, leaving the URL on a port nothing
        // listens on.
        if (status == 0) {
            blanks.remove(blanks.size() - 1).stop(0);
        }
    }

    /** The stand-in stops and its own address answers every request with that status (204 or 500), so screens that made their ApiInterface earlier meet it too. */
    protected void standInAnswers(int status) {
        // Stopped first so its port is free to be bound again.
        server.stop();
        serve(URI.create(server.getBaseUrl()).getPort(), path -> status == 204 ? "" : null);
    }

    private HttpServer serve(int port, Function<String, String> answer) {
        HttpServer blank;
        try {
            blank = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        blank.createContext("/", exchange -> {
            String body = answer.apply(exchange.getRequestURI().getPath());
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // A null body gives 500, an empty body 204, anything else 200. Length -1 tells
            // HttpServer that no body follows. For example, "{}" is sent as 200 with length 2.
            exchange.sendResponseHeaders(body == null ? 500 : bytes.length == 0 ? 204 : 200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        blank.start();
        blanks.add(blank);
        return blank;
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Wall-clock time, because network answers arrive on real threads that the paused main
        // looper does not drive.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs the callbacks that answers have posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // Gives the request threads time to deliver before the next check.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits for the screen to start another one and builds that screen from the Intent, as Android would.
     * Permission requests are passed over.
     */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // A one-element array, because the lambda may only capture effectively final locals.
        Intent[] next = new Intent[1];
        waitFor(expected.getSimpleName() + " to be started", () -> (next[0] = nextStarted(from)) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        // A fresh activity is built from the started Intent, so it receives its extras.
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    /** The next Intent the screen started, past MainActivity's permission requests; null if none. */
    protected static Intent nextStarted(Activity from) {
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()));
        return next;
    }

    protected static PreferenceHelper prefs() {
        return PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** MainActivity as the launch after Splash leaves it: municipality 212 and, if signed in, the verified user. */
    protected static MainActivity openMain(String tankerType, boolean signedIn) {
        prefs().setPref("ulbId", "212");
        prefs().setPref("municipalityName", "Lakeview");
        prefs().setPref("tanker_type", tankerType);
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

    /**
     * Waits until no request of the app is under way and every answer has been handled, three checks in
     * a row (an answer often starts the next request, e.g. a ward's streets).
     */
    protected static void settle() {
        // The Dispatcher of the shared client. Running plus queued calls counts every unfinished
        // request.
        Dispatcher requests = ((OkHttpClient) RetrofitClient.getClient().callFactory()).dispatcher();
        int[] quiet = {0};
        waitFor("the app's requests to end", () -> {
            boolean idle = requests.runningCallsCount() + requests.queuedCallsCount() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle();
            // Any busy check resets the count, so three idle checks in a row, at least 40 ms
            // apart, are needed before an answer's follow-up request counts as done.
            quiet[0] = idle ? quiet[0] + 1 : 0;
            return quiet[0] >= 3;
        });
    }

    /** Chooses a spinner entry and lets what the choice loads arrive. */
    protected static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        settle();
    }

    /** Chooses a spinner entry; the spinner {@code next} that the choice reloads must then hold {@code count} rows. */
    protected static void select(Spinner spinner, int position, Spinner next, int count) {
        select(spinner, position);
        if (next != null) {
            assertEquals(count, next.getCount());
        }
    }

    /** The item view at position once the list has loaded and laid it out. */
    protected static View row(RecyclerView list, int position) {
        waitFor("row " + position, () -> {
            // RecyclerView makes view holders only during layout, so every try measures and lays
            // out the list: 480 px wide, at most 4000 px tall.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 480, list.getMeasuredHeight());
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger tap on a row: down and up on its centre, through the list's touch handling. */
    protected static void tapRow(RecyclerView list, int position) {
        View item = row(list, position);
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and then up 50 ms later on the same point, which the list takes as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static List<String> drawerTitles(MainActivity main) {
        ListAdapter adapter = main.<ListView>findViewById(R.id.left_drawer_list).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each entry's title is read from a freshly inflated row view.
            titles.add(text(adapter.getView(i, null, null), R.id.itemuser_name));
        }
        return titles;
    }

    /** Taps drawer entry {@code position} of MainActivity, once the shown screen's requests have ended. */
    protected static void tapDrawer(MainActivity main, int position) {
        // Settling first keeps a late answer for the previous screen from landing after the
        // switch.
        settle();
        ListView drawer = main.findViewById(R.id.left_drawer_list);
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Fragment shown(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment currently in MainActivity's content container.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.framelayout);
        assertNotNull(fragment);
        return fragment;
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Runs what the click posted, such as dialogs, toasts and fragment changes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String latestToast() {
        // Idles first so that a toast posted by the last action is already counted.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
