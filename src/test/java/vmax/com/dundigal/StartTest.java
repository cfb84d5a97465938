/*
 * Launches SplashActivity in three start states and checks where it leads. A first launch stores
 * the ulbId, municipality name and tanker_type in prefs and opens Login. A first launch answered
 * with 204 shows the status text, starts nothing and does not finish. A launch with prefs already
 * set opens MainActivity, which greets the stored user name.
 */
package vmax.com.dundigal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vmax.com.dundigal.activities.Login;
import vmax.com.dundigal.activities.MainActivity;
import vmax.com.dundigal.activities.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void firstLaunchLoadsTheMunicipalityAndOpensLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        follow(splash, Login.class);
        assertEquals("212", prefs().getPref("ulbId"));
        assertEquals("Lakeview", prefs().getPref("municipalityName"));
        assertEquals("2", prefs().getPref("tanker_type"));
    }

    @Test
    public void firstLaunchWithAnEmptyAnswerSaysSoAndStays() {
        backendAnswers(204);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The toast is waited for rather than read right after setup, since it comes only once the
        // splash's request is answered.
        waitFor("the message", () -> "No Content".equals(latestToast()));
        assertNull(nextStarted(splash));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void laterLaunchOfAVerifiedUserOpensMain() {
        // These four prefs are enough for the splash to go straight to MainActivity without Login.
        prefs().setFirstInstall(true);
        prefs().setPref("municipalityName", "Lakeview");
        prefs().setPreferLogin("OTP_STATUS", "2");
        prefs().setPreferLogin("USER_NAME", "Ravi Kumar");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity main = follow(splash, MainActivity.class);
        assertEquals("Welcome Ravi Kumar", text(main.getWindow().getDecorView(), R.id.welcome_user_txt));
    }
}
