/*
 * Checks how handleUrlNavigation dispatches a URL: it evaluates or loads it in the given WebView,
 * starts an external app, or starts one of the app's screens with the final URL in the JumpUrl
 * extra. route() runs one navigation from a plain activity and returns the intent Robolectric
 * recorded, or null when nothing was started. setUp fixes the current domain, the token and the
 * Chinese mode, which decide how relative paths are completed and which hosts get the token.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import app.web.AppConfig;
import app.web.AppGlobals;

import com.elletix.android.BookActivity;
import com.elletix.android.CommonActivity;
import com.elletix.android.HomeActivity;
import com.elletix.android.ReadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RoutingTest {
    Activity activity;
    WebView webView;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        webView = new WebView(activity);
        AppConfig.currentDomain = "localhost";
        AppConfig.token = "TOK";
        AppGlobals.useTraditionalChinese = false;
    }

    Intent route(String url) {
        WebAppHelper.handleUrlNavigation(activity, webView, url);
        return shadowOf(activity).getNextStartedActivity();
    }

    static void assertOpens(Intent intent, Class<?> screen, String url) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("JumpUrl"));
    }

    @Test
    public void pagesLoadInPlace() {
        // javascript: URLs are evaluated in place rather than loaded, and asset URLs load in the
        // same WebView without starting a screen.
        route("javascript:Draw();");
        assertEquals("javascript:Draw();", shadowOf(webView).getLastEvaluatedJavascript());
        assertNull(route("file:///android_asset/android/OffLine.html"));
        assertEquals("file:///android_asset/android/OffLine.html", shadowOf(webView).getLastLoadedUrl());
        // An empty URL neither loads nor starts anything.
        assertNull(route(""));
    }

    @Test
    public void alipayOpensOnlyWhenInstalled() {
        // With nothing registered to handle the alipays scheme the URL is dropped; once a resolver
        // exists, the full URL, query included, is sent in a VIEW intent.
        assertNull(route("alipays://platformapi/startApp?x=1"));
        Intent pay = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "pay.app";
        info.activityInfo.name = "Pay";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(pay, info);
        assertEquals("alipays://platformapi/startApp?x=1", route("alipays://platformapi/startApp?x=1").getDataString());
    }

    @Test
    public void screensByPathWithTokenOnAppHosts() {
        // A relative path is completed with https and the current domain, and book pages on that
        // domain get token=TOK appended; the same kind of path on another host passes unchanged.
        assertOpens(route("/book/1.html"), BookActivity.class, "https://localhost/book/1.html?token=TOK");
        assertOpens(route("https://other.example/chapter/2.html"), BookActivity.class, "https://other.example/chapter/2.html");
        Intent read = route("https://localhost/read/3.html?p=1");
        // When the URL already has a query, the token is joined with &, and reading screens start
        // with ScrollHight 0.
        assertOpens(read, ReadActivity.class, "https://localhost/read/3.html?p=1&token=TOK");
        assertEquals(0, read.getIntExtra("ScrollHight", -1));
        // Other pages on the app host open CommonActivity without a token, and default.aspx goes
        // to HomeActivity.
        assertOpens(route("/about.html"), CommonActivity.class, "https://localhost/about.html");
        assertOpens(route("https://localhost/default.aspx"), HomeActivity.class, "https://localhost/default.aspx");
        // By the end of these routes the calling activity has been asked to finish.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void twModeSwitchesHosts() {
        AppGlobals.useTraditionalChinese = true;
        // In traditional mode the appcn02 host is swapped for apptw02 before the screen is chosen.
        assertOpens(route("https://appcn02.example/info.html"), CommonActivity.class, "https://apptw02.example/info.html");
    }

    @Test
    public void sameScreenLoadsInItsWebView() {
        BookActivity book = Robolectric.buildActivity(BookActivity.class).create().get();
        // Routing from a BookActivity to a chapterlist page stays on that screen: nothing is
        // started and the static BookActivity.webView loads the URL.
        WebAppHelper.handleUrlNavigation(book, BookActivity.webView, "https://localhost/chapterlist/4.html");
        assertNull(shadowOf(book).getNextStartedActivity());
        assertEquals("https://localhost/chapterlist/4.html", shadowOf(BookActivity.webView).getLastLoadedUrl());
    }
}
