package com.elletix.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import MYCF.PullRefresh.widget.PtrClassicFrameLayout;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import app.web.AppConfig;
import app.web.AppGlobals;
import java.lang.reflect.Proxy;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    static final String H = "https://localhost";

    @Before
    public void setUp() {
        AppConfig.currentDomain = "localhost";
        AppConfig.token = "t";
        AppConfig.homeUrl = H + "/default.aspx";
        AppConfig.typeUrl = H + "/type/index.html";
        AppConfig.bookmarkUrl = H + "/bookmark/index.html";
        AppConfig.myUrl = H + "/list/my.html";
        AppGlobals.useTraditionalChinese = false;
        AppGlobals.resumeUrl = null;
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String last(WebView w) {
        return shadowOf(w).getLastLoadedUrl();
    }

    static int reloads(WebView w) {
        return shadowOf(w).getReloadInvocations();
    }

    static WebViewClient client(WebView w) {
        return shadowOf(w).getWebViewClient();
    }

    static int icon(ImageButton b) {
        return shadowOf(b.getDrawable()).getCreatedFromResId();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Setting_snspt", 0);
    }

    static Intent jump(String url) {
        return new Intent().putExtra("JumpUrl", url);
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static HomeActivity home() {
        return open(HomeActivity.class, null);
    }

    static Intent started(Class<?> c, String url) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        assertEquals(url, i.getStringExtra("JumpUrl"));
        return i;
    }

    static WebResourceRequest req(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class},
                (p, m, a) -> m.getName().equals("getUrl") ? Uri.parse(url) : Boolean.TRUE);
    }

    static void link(WebView w, String url) {
        assertTrue(client(w).shouldOverrideUrlLoading(w, req(url)));
    }

    static void finished(WebView w, ProgressBar bar) {
        client(w).onPageFinished(w, last(w));
        idle(100);
        assertEquals(View.GONE, bar.getVisibility());
    }

    static int pull(PtrClassicFrameLayout l, WebView w, int scrollY) {
        w.scrollTo(0, scrollY);
        int n = reloads(w);
        l.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        l.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 5, 900, 0));
        return reloads(w) - n;
    }

    static void refreshes(PtrClassicFrameLayout l, WebView w, ProgressBar bar) {
        int n = reloads(w);
        idle(100);
        assertEquals(n + 1, reloads(w));
        assertTrue(l.refreshing);
        finished(w, bar);
        assertFalse(l.refreshing);
        assertEquals(0, pull(l, w, 50));
        assertEquals(1, pull(l, w, 0));
    }

    static void key(Activity a, int code) {
        a.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    @Test
    public void homeTabsLoadTheirPagesAndPressTheirIcons() {
        int[][] pressed = {{R.drawable.home_press, R.drawable.type_press, R.drawable.bookmark_press, R.drawable.my_press},
                {R.drawable.home_press_tw, R.drawable.type_press_tw, R.drawable.bookmark_press_tw, R.drawable.my_press_tw}};
        int[][] plain = {{R.drawable.icon_home, R.drawable.icon_type, R.drawable.icon_bookmark, R.drawable.icon_my},
                {R.drawable.icon_home_tw, R.drawable.icon_type_tw, R.drawable.icon_bookmark_tw, R.drawable.icon_my_tw}};
        String[] urls = {AppConfig.homeUrl, AppConfig.typeUrl, AppConfig.bookmarkUrl, AppConfig.myUrl};
        for (int tw = 0; tw < 2; tw++) {
            AppGlobals.useTraditionalChinese = tw == 1;
            HomeActivity h = home();
            assertEquals(AppConfig.homeUrl, last(HomeActivity.mainWebView));
            ImageButton[] b = {h.homeButton, h.typeButton, h.bookmarkButton, h.myButton};
            for (int i = 3; i >= 0; i--) {
                b[i].performClick();
                assertEquals(urls[i], last(HomeActivity.mainWebView));
                assertEquals(pressed[tw][i], icon(b[i]));
                assertEquals(plain[tw][(i + 1) % 4], icon(b[(i + 1) % 4]));
            }
        }
    }

    @Test
    public void homeSearchRefreshLastReadAndPendingUrl() {
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity h = c.get();
        WebView w = HomeActivity.mainWebView;
        h.searchButton.performClick();
        started(CommonActivity.class, H + "/Search/index.html");
        int n = reloads(w);
        h.refreshButton.performClick();
        assertEquals(n + 1, reloads(w));
        prefs().edit().remove("LastReadUrl").commit();
        h.lastViewButton.performClick();
        assertEquals("您还没有阅读记录!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        prefs().edit().putString("LastReadUrl", H + "/read/1.html").commit();
        h.lastViewButton.performClick();
        started(ReadActivity.class, H + "/read/1.html?token=t");
        AppGlobals.resumeUrl = H + "/info/2.html";
        c.pause().resume();
        assertEquals(H + "/info/2.html", last(w));
        assertNull(AppGlobals.resumeUrl);
    }

    @Test
    public void homeRefreshesOnPullAndFinishedPageEndsIt() {
        HomeActivity h = home();
        client(HomeActivity.mainWebView).onPageStarted(HomeActivity.mainWebView, H + "/x.html", null);
        assertEquals(View.VISIBLE, h.progressBar.getVisibility());
        refreshes(h.refreshLayout, HomeActivity.mainWebView, h.progressBar);
    }

    @Test
    public void backTwiceLeavesTheApp() {
        HomeActivity h = home();
        ReadActivity r = open(ReadActivity.class, jump(H + "/read/1.html"));
        key(h, KeyEvent.KEYCODE_BACK);
        assertEquals("再点击一次退出!", ShadowToast.getTextOfLatestToast());
        assertFalse(h.isFinishing());
        key(h, KeyEvent.KEYCODE_BACK);
        assertTrue(h.isFinishing() && r.isFinishing());
    }

    @Test
    public void readLinkOpensReaderWhichKeepsReadLinksAndLeavesOnOthers() {
        home();
        link(HomeActivity.mainWebView, H + "/read/1.html");
        ReadActivity r = open(ReadActivity.class, started(ReadActivity.class, H + "/read/1.html?token=t"));
        assertEquals(H + "/read/1.html?token=t", last(r.webView));
        link(r.webView, H + "/read/2.html");
        assertEquals(H + "/read/2.html?token=t", last(r.webView));
        assertEquals(H + "/read/2.html", prefs().getString("LastReadUrl", ""));
        assertFalse(r.isFinishing());
        link(r.webView, H + "/book/1.html");
        started(BookActivity.class, H + "/book/1.html?token=t");
        assertTrue(r.isFinishing());
    }

    @Test
    public void readerBridgeMenuErrorRefreshAndBack() {
        ReadActivity r = open(ReadActivity.class, jump(H + "/read/1.html"));
        WebView w = r.webView;
        r.jsInterface.execute("JumpUrl", "[\"/read/3.html\"]");
        idle(0);
        assertEquals(H + "/read/3.html?token=t", last(w));
        key(r, KeyEvent.KEYCODE_MENU);
        idle(0);
        assertEquals("javascript:ShowAndroidSettingPanel();", shadowOf(w).getLastEvaluatedJavascript());
        client(w).onReceivedError(w, req(last(w)), new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "e"; }
        });
        assertEquals("file:///android_asset/android/OffLine.html", last(w));
        refreshes(r.refreshLayout, w, r.progressBar);
        key(r, KeyEvent.KEYCODE_BACK);
        assertEquals("再点击一次退出阅读模式!", ShadowToast.getTextOfLatestToast());
        assertFalse(r.isFinishing());
        key(r, KeyEvent.KEYCODE_BACK);
        assertTrue(r.isFinishing());
    }

    @Test
    public void readerWithoutJumpUrlCloses() {
        ReadActivity r = open(ReadActivity.class, null);
        assertEquals("无效参数!", ShadowToast.getTextOfLatestToast());
        assertTrue(r.isFinishing());
    }

    @Test
    public void bookLinkOpensBookScreenWithItsButtons() {
        home();
        link(HomeActivity.mainWebView, H + "/book/1.html");
        BookActivity b = open(BookActivity.class, started(BookActivity.class, H + "/book/1.html?token=t"));
        WebView w = BookActivity.webView;
        assertEquals(H + "/book/1.html?token=t", last(w));
        link(w, H + "/chapter/2.html");
        assertEquals(H + "/chapter/2.html", last(w));
        client(w).onPageStarted(w, last(w), null);
        assertEquals(View.VISIBLE, b.progressBar.getVisibility());
        finished(w, b.progressBar);
        b.findViewById(R.id.Btn_BookSearch).performClick();
        started(CommonActivity.class, H + "/Search/index.html");
        int n = reloads(w);
        b.findViewById(R.id.Btn_BookRefresh).performClick();
        assertEquals(n + 1, reloads(w));
        b.findViewById(R.id.Btn_BookClose).performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    public void otherLinkOpensCommonScreenWithButtonsAndTitle() {
        home();
        link(HomeActivity.mainWebView, H + "/info/1.html");
        CommonActivity c = open(CommonActivity.class, started(CommonActivity.class, H + "/info/1.html"));
        WebView w = CommonActivity.webView;
        assertEquals(H + "/info/1.html", last(w));
        finished(w, CommonActivity.progressBar);
        c.jsInterface.execute("SetTitle", "[\"T\"]");
        idle(0);
        assertEquals("T", c.titleLabel.getText().toString());
        c.findViewById(R.id.Btn_CommonSearch).performClick();
        assertEquals(H + "/Search/index.html", last(w));
        int n = reloads(w);
        c.findViewById(R.id.Btn_CommonRefresh).performClick();
        assertEquals(n + 1, reloads(w));
        shadowOf(w).pushEntryToHistory(H + "/info/1.html");
        shadowOf(w).pushEntryToHistory(H + "/Search/index.html");
        c.findViewById(R.id.Btn_CommonBack).performClick();
        assertEquals(1, shadowOf(w).getGoBackInvocations());
        assertFalse(c.isFinishing());
        c.findViewById(R.id.Btn_CommonBack).performClick();
        assertTrue(c.isFinishing());
    }

    @Test
    public void downloadScreenShowsWhatItIsSentAndClosesWhenDone() {
        DownLoadActivity d = open(DownLoadActivity.class, null);
        Object[][] msgs = {{2000, 100}, {2010, 40}, {2020, "a"}, {2030, "b"}, {2040, "c"}};
        for (Object[] m : msgs) DownLoadActivity.handler.obtainMessage((Integer) m[0], m[1]).sendToTarget();
        idle(0);
        assertEquals(100, d.progressBar.getMax());
        assertEquals(40, d.progressBar.getProgress());
        assertEquals("a b c", d.infoText.getText() + " " + d.spiderInfoText.getText() + " " + d.chapterTitleText.getText());
        DownLoadActivity.handler.sendEmptyMessage(2050);
        idle(0);
        assertEquals("成功离线章节内容!", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isFinishing());
    }
}
