package vmax.com.dundigal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stub.MunicipalServer;

/**
 * Starts the app as Android would, with Robolectric as its host: the backend stand-in is started and
 * the app's settings point at it, the MAIN/LAUNCHER activity is launched, and every screen it leads
 * to is followed. For each screen the texts it shows are printed and a PNG is saved under
 * target/screens/. Run with: mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        MunicipalServer server = MunicipalServer.start(0);
        server.pointAppAtMe();
        System.out.println("Backend stand-in at " + server.getBaseUrl());
        Context context = RuntimeEnvironment.getApplication();
        // This is the MAIN/LAUNCHER intent of this package. If there is none it is null and the
        // loop below never runs.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        int screen = 0;
        // Screens are followed one after another. The loop ends only when a screen starts no other
        // screen within the wait in nextStarted.
        while (intent != null) {
            // The class is loaded from the intent's component, so each screen is built with the
            // very intent that started it, extras included.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and becoming visible, so
            // its decor view is laid out before show draws it.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            show(activity, ++screen);
            intent = nextStarted(activity);
        }
        server.stop();
    }

    /** Lets the screen's threads and network answers run until it starts another screen (or 15 s pass). */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        // 150 rounds of 100 ms give each screen about 15 s to start the next one.
        for (int i = 0; i < 150; i++) {
            // Runs the tasks queued on the main looper, including callbacks that background
            // threads have posted there.
            shadowOf(Looper.getMainLooper()).idle();
            // Each started intent is returned once, so a screen is not followed twice for the same
            // start.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // Real time passes here so background threads and network answers can finish between
            // idles.
            Thread.sleep(100);
        }
        return null;
    }

    private static void show(Activity activity, int screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== Screen " + screen + ": " + activity.getClass().getSimpleName());
        printTexts(root);
        // createBitmap throws on a zero width or height, so the decor view must already be laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The screen number prefix keeps files in visit order and apart when the same activity is
        // shown twice.
        File file = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file.getPath());
    }

    private static void printTexts(View view) {
        // Views that are invisible or gone are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their texts are printed. Empty texts are
        // left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
