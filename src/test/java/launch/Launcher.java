package launch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.elletix.android.FlashActivity;
import com.elletix.android.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import site.SiteServer;

/**
 * Starts the app as its host does: the site's stand-in up and the domain settings pointed at it,
 * FlashActivity created, the main looper run until it opens HomeActivity, which is then created.
 * Prints the URL that the home screen loaded. Run: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /** Starts the app and answers the home screen once it is created. */
    public static HomeActivity start() throws Exception {
        SiteServer.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("Setting_snspt", 0).edit()
                .putString("Domain0", "localhost").putString("Domain1", "localhost")
                .putString("Domain2", "localhost").putString("Domain3", "localhost").commit();
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        Intent home = null;
        for (int i = 0; i < 300 && home == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            home = shadowOf(flash).getNextStartedActivity();
        }
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }

    @Test
    public void run() throws Exception {
        start();
        System.out.println("Home screen loaded: " + shadowOf(HomeActivity.mainWebView).getLastLoadedUrl());
    }
}
