/*
 * Runs the launch path end to end against the local SiteServer: fetching site settings, falling
 * back to saved settings when the site is down, picking the fastest host and sweeping expired
 * cache rows in the background. Start-up and the speed test work on SplashLoader and
 * ServerSpeedTester threads that post results to the main looper, so every check of their effects
 * first calls joinWorkers. siteSettings() seeds the four saved domains, fetches and saves the
 * settings and loads them into AppConfig, leaving the state a successful earlier launch would.
 */
package app.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import app.web.AppConfig;
import app.web.AppGlobals;
import app.web.JsBridge;

import com.elletix.android.FlashActivity;
import com.elletix.android.HomeActivity;

import java.util.Scanner;

import launch.Launcher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import site.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = ctx.getSharedPreferences("Setting_snspt", 0);

    /** Waits for the start's and the speed test's threads, then runs the main looper. */
    public static void joinWorkers() throws InterruptedException {
        // Scans every live thread for the two worker types and waits up to 20 seconds on each,
        // then drains the main looper so the callbacks they posted have run.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof SplashLoader || t instanceof ServerSpeedTester) {
                t.join(20000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String siteSettings() throws Exception {
        SiteServer.start();
        CoreTest.db();
        AppGlobals.useTraditionalChinese = false;
        for (int i = 0; i < 4; i++) {
            prefs.edit().putString("Domain" + i, "localhost").commit();
        }
        // All four saved domains point at the test server, so the settings fetch reaches it
        // whichever domain is tried.
        String settings = WebAppHelper.fetchFromDomains("/init.aspx");
        prefs.edit().putString("SiteInfo", settings).commit();
        WebAppHelper.loadSiteConfig();
        return settings;
    }

    private String ask(JsBridge bridge, String cmd, String json) throws Exception {
        // Commands take a JSON array of arguments; here the first is 7 and the second is the JSON
        // text quoted as a string, and the reply's Data field is returned.
        return new JSONObject(bridge.execute(cmd, "[7," + JSONObject.quote(json) + "]")).getString("Data");
    }

    @Test
    public void startOpensHomeThroughSiteAndSweepsExpiredRows() throws Exception {
        // An already expired TempCache row is written before start, so the later count of 0 shows
        // the start-up sweep removed it.
        CoreTest.db().putValue("TempCache", "old", "v", -60);
        AppGlobals.resumeUrl = null;
        Launcher.start();
        assertEquals("https://localhost/default.aspx", shadowOf(HomeActivity.mainWebView).getLastLoadedUrl());
        assertEquals("localhost", AppConfig.currentDomain);
        // The saved settings must include the encryption key that start-up placed in AppConfig.
        assertTrue(prefs.getString("SiteInfo", "").contains(AppConfig.encryptionKey));
        joinWorkers();
        assertEquals(0, CoreTest.rows("TempCache"));
    }

    @Test
    public void siteDownUsesSavedSettingsElseCloses() throws Exception {
        String saved = siteSettings();
        // The saved settings get a known Url_APK, so the fallback shows up in AppConfig.updateUrl.
        prefs.edit().putString("SiteInfo", new JSONObject(saved).put("Url_APK", "https://cdn.localhost/a.apk").toString()).commit();
        SiteServer.stop();
        try {
            AppConfig.homeUrl = "";
            // homeUrl is cleared first, so the value found afterwards can only have come from the
            // saved settings.
            FlashActivity first = Robolectric.buildActivity(FlashActivity.class).setup().get();
            joinWorkers();
            assertEquals(new JSONObject(saved).getString("HomeUrl"), AppConfig.homeUrl);
            assertEquals("https://cdn.localhost/a.apk", AppConfig.updateUrl);
            assertNotNull(shadowOf(first).getNextStartedActivity());
            // With no saved settings left, a second launch while the site is down shows the
            // failure toast, starts nothing and finishes.
            prefs.edit().remove("SiteInfo").commit();
            FlashActivity second = Robolectric.buildActivity(FlashActivity.class).setup().get();
            joinWorkers();
            assertEquals(WebAppHelper.toTraditionalChinese("获取配置信息失败,请检查网络后重启软件!"),
                    ShadowToast.getTextOfLatestToast());
            assertTrue(first.isFinishing() && second.isFinishing());
            assertNull(shadowOf(second).getNextStartedActivity());
        } finally {
            // The server is restarted even on failure because the other tests expect it to be
            // running.
            SiteServer.start();
        }
    }

    @Test
    public void speedTestWinnerIsTheHostCalled() throws Exception {
        siteSettings();
        // Three of the four candidate hosts point at port 1 and only mirrorHost1 at the server, so
        // the speed test must replace the starting domain with mirrorHost1.
        AppGlobals.primaryHost = AppGlobals.mirrorHost2 = AppGlobals.mirrorHost3 = "localhost:1";
        AppGlobals.mirrorHost1 = "localhost";
        AppConfig.currentDomain = "localhost:1";
        WebAppHelper.startServerSpeedTest();
        joinWorkers();
        assertEquals("localhost", AppConfig.currentDomain);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Once external storage reports mounted, the local file provider renders the searchlist
        // page from the path, here with the term winner.
        Uri page = Uri.parse("content://com.elletix.android.localfile/android/searchlist/winner~1.html");
        assertTrue(new Scanner(ctx.getContentResolver().openInputStream(page)).useDelimiter("\\A").next()
                .contains("搜索: winner"));
        // A bridge request made after the speed test reaches the winning host and gets the empty
        // object back.
        assertEquals("{}", ask(new JsBridge(ctx, new Handler(Looper.getMainLooper())), "GetCommonJSon", "{}"));
    }
}
