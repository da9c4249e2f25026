/*
 * Calls JsBridge commands the way page script does, by name with a JSON array of arguments,
 * against a CommonActivity whose WebView, toasts and started activities Robolectric records. setUp
 * mounts a private external storage directory, fixes the language, the domain and the current book
 * id 7, and creates the cache tables, because many commands read or write cache tables and files.
 * x() runs a command, then drains the main looper so that work the bridge posted to the UI thread
 * is done before the checks. until() polls for results produced on background threads. Tests that
 * call Launcher.start also need the local SiteServer and wait for the start-up threads afterwards.
 */
package app.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Toast;

import app.core.CacheDatabaseHelper;
import app.core.StartupTest;
import com.elletix.android.CommonActivity;
import com.elletix.android.HomeActivity;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import launch.Launcher;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import site.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    CommonActivity page;
    JsBridge bridge;
    Context app = RuntimeEnvironment.getApplication();
    File ext;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the default external-cache path holds "cache", which GetRootDir skips
        ShadowEnvironment.setExternalStorageDirectory(RuntimeEnvironment.getTempDirectory().createIfNotExists("sd"));
        ext = Environment.getExternalStorageDirectory();
        AppGlobals.appContext = app;
        AppGlobals.useTraditionalChinese = false;
        AppGlobals.userLanguage = "auto";
        AppConfig.currentDomain = "localhost";
        // Book-specific commands build keys and URLs from this id, such as BookLastRead_7 and
        // book.html?id=7.
        JsBridge.bookId = 7;
        page = Robolectric.buildActivity(CommonActivity.class).setup().get();
        bridge = page.jsInterface;
        // The writable handle of the helper held in AppGlobals is installed and the tables created
        // before any command runs.
        CacheDatabaseHelper.database = AppGlobals.cache.getWritableDatabase();
        CacheDatabaseHelper.createTables();
    }

    String x(String action, Object... args) {
        // Arguments become a JSON array, so numbers and booleans keep their types as page script
        // would send them.
        String r = bridge.execute(action, new JSONArray(Arrays.asList(args)).toString());
        shadowOf(Looper.getMainLooper()).idle();
        return r;
    }

    static File put(File dir, String path, String text) throws Exception {
        File f = new File(dir, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    static List<String> paths(String json, boolean sort) throws Exception {
        JSONArray a = new JSONArray(json);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i).getString("path"));
        if (sort) Collections.sort(l);
        return l;
    }

    static void until(BooleanSupplier c) throws Exception {
        // Checks up to 300 times, 100 ms apart (about 30 seconds), idling the main looper each
        // time so posted results land; the final assert fails the test if the condition never
        // held.
        for (int i = 0; i < 300 && !c.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(c.getAsBoolean());
    }

    @Test
    public void navigationReachesTheWebViewOrStartsIntents() {
        ShadowWebView w = shadowOf(CommonActivity.webView);
        // A relative path is completed with https and the current domain and loaded in the same
        // WebView.
        x("JumpUrl", "/a.html");
        assertEquals("https://localhost/a.html", w.getLastLoadedUrl());
        // Extra arguments after the URL do not change the loaded address.
        x("GoChapterList", "/c.html", 1, 2);
        assertEquals("https://localhost/c.html", w.getLastLoadedUrl());
        x("JumpToBook");
        assertEquals("https://localhost/android/book.html?id=7", w.getLastLoadedUrl());
        x("JumpBookList");
        assertEquals("https://localhost/android/List.aspx", w.getLastLoadedUrl());
        // The shadow is told it can go back before GoBack is sent, and exactly one goBack call is
        // expected.
        w.setCanGoBack(true);
        x("GoBack");
        assertEquals(1, w.getGoBackInvocations());
        // Surrounding spaces are trimmed, and the URL is opened outside the app with a VIEW
        // intent.
        x("JumpOutUrl", " https://out.example/x ");
        Intent i = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://out.example/x", i.getAction() + " " + i.getDataString());
        // RunApp starts the given package and class name as an explicit component.
        x("RunApp", "com.other", "com.other.Main");
        assertEquals("com.other/.Main", shadowOf(page).getNextStartedActivity().getComponent().flattenToShortString());
    }

    @Test
    public void storedDataRoundTripsAndSendsJavascript() {
        x("SaveData", "TempCache", "k", "v", 60);
        assertEquals("v", x("LoadData", "TempCache", "k"));
        x("RemoveData", "TempCache", "k");
        // A lifetime of -1 stores the value already expired, so both the removed key and the
        // expired key read back as empty strings.
        x("SaveData", "TempCache", "old", "v", -1);
        assertEquals("|", x("LoadData", "TempCache", "k") + "|" + x("LoadData", "TempCache", "old"));
        x("SetMainMirro", "m1");
        assertEquals("m1", x("GetMainMirro"));
        // Removing the mirror also shows the toast checked below.
        x("RemoveMainMirro");
        assertEquals("", x("GetMainMirro"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        ShadowWebView w = shadowOf(CommonActivity.webView);
        // GetBookLastRead reads BookLastRead_ plus the book id from BookCache and passes the
        // stored path to DrawBookLastRead.
        x("SaveData", "BookCache", "BookLastRead_7", "/read/3.html", 60);
        x("GetBookLastRead");
        assertEquals("javascript:DrawBookLastRead('/read/3.html');", w.getLastEvaluatedJavascript());
        x("SaveData", "ChapterCache", "ChapterHistory_7", "[\"1\",\"2\"]", 60);
        // GetChapterHistory posts two tasks. The first assigns the stored ChapterHistory_7 list to
        // ChapterList, and the second evaluates the callback given as the argument. Running one
        // task before idling lets each step be seen.
        bridge.execute("GetChapterHistory", "[\"Draw()\"]");
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("javascript:ChapterList=[\"1\",\"2\"];", w.getLastEvaluatedJavascript());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:Draw()", w.getLastEvaluatedJavascript());
    }

    @Test
    public void cacheSizesAndClearing() throws Exception {
        put(ext, "XMSK/a/f", "x".repeat(100));
        put(app.getCacheDir(), "c", "x".repeat(20));
        File files = put(app.getFilesDir(), "f", "xyz");
        // The 100 bytes under the external XMSK folder, 20 in the cache directory and 3 in the
        // files directory add up to 123.
        assertEquals("123", x("GetCacheSize"));
        assertTrue(Long.parseLong(x("GetDBSize")) > 0);

        // Keys 7_1, 70_1 and 8_1 check that DeleteBookCache matches the book id followed by its
        // underscore, not the bare digits as a prefix.
        for (String k : new String[]{"7_1", "70_1", "8_1"}) x("SaveData", "ReadCache", k, k, 60);
        x("SaveData", "ChapterCache", "BlockUrl_7", "b", 60);
        x("DeleteBookCache");
        // Only 7_1 and BlockUrl_7, which belong to book 7, are gone; 70_1 and 8_1 remain.
        assertEquals("|70_1|8_1|", x("LoadData", "ReadCache", "7_1") + "|" + x("LoadData", "ReadCache", "70_1") + "|"
                + x("LoadData", "ReadCache", "8_1") + "|" + x("LoadData", "ChapterCache", "BlockUrl_7"));

        x("SaveData", "ChapterCache", "c", "c", 60);
        x("SaveData", "BookCache", "b", "b", 60);
        x("DeleteDB");
        // DeleteDB empties ChapterCache and ReadCache but keeps BookCache.
        assertEquals("||b", x("LoadData", "ChapterCache", "c") + "|" + x("LoadData", "ReadCache", "8_1") + "|"
                + x("LoadData", "BookCache", "b"));
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());

        x("DeleteCache");
        // DeleteCache removes the external XMSK folder and the app's files directory, after which
        // the measured size is 0.
        assertFalse(new File(ext, "XMSK").exists() || files.exists());
        assertEquals("删除成功,请重启软件!", ShadowToast.getTextOfLatestToast());
        assertEquals("0", x("GetCacheSize"));
    }

    @Test
    public void localTextFiles() throws Exception {
        // The files cover what the scans include and skip: text files at several depths, one
        // uppercase .TXT, a PDF, a DCIM folder, a file at the top level and an empty folder.
        for (String p : new String[]{"Books/a.txt", "Books/sub/b.TXT", "Books/c.pdf", "alpha/x.txt", "DCIM/p.txt", "top.txt"})
            put(ext, p, "1");
        new File(ext, "Empty").mkdirs();
        // With argument 1, only top-level folders holding .txt files are listed; DCIM, the empty
        // folder and the loose top-level file are left out.
        assertEquals(Arrays.asList("/alpha", "/Books"), paths(x("GetRootDir", "1"), false));
        put(ext, "zeta/z.txt", "1");
        // zeta was created after the first scan, and with argument 0 the earlier list comes back
        // without it.
        assertEquals(Arrays.asList("/alpha", "/Books"), paths(x("GetRootDir", "0"), false));

        String books = x("GetDirTxtFile", "Books");
        // The listing recurses into subfolders, matches the extension in any case and skips the
        // PDF.
        assertEquals(Arrays.asList("/Books/a.txt", "/Books/sub/b.TXT"), paths(books, true));
        JSONObject a = new JSONArray(books).getJSONObject(0);
        // Each entry gives the folder asked for, isdir 0 for files, and the size in bytes.
        assertEquals("Books 0 1", a.getString("dir") + " " + a.getInt("isdir") + " " + a.getLong("size"));
        // A path that climbs out of the storage root gives the empty string.
        assertEquals("", x("GetDirTxtFile", "../x"));

        // A whole-storage scan finds every text file, including DCIM, the top-level file and zeta;
        // GetLocalTxtList returns the same text.
        String all = x("LoadLocalTxtFile");
        assertEquals(Arrays.asList("/Books/a.txt", "/Books/sub/b.TXT", "/DCIM/p.txt", "/alpha/x.txt", "/top.txt",
                "/zeta/z.txt"), paths(all, true));
        assertEquals(all, x("GetLocalTxtList"));
        for (int i = 0; i < 20; i++) {
            put(ext, "L/" + i + ".txt", "1");
            // A dangling link named gone.txt sits among twenty real files and must not appear,
            // leaving exactly 20 entries.
            if (i == 9) Files.createSymbolicLink(new File(ext, "L/gone.txt").toPath(), new File(ext, "none").toPath());
        }
        assertEquals(20, new JSONArray(x("GetDirTxtFile", "L")).length());
    }

    @Test
    public void languageChanges() {
        // ChangeLang returns the new mode, GetLang reports it, and the choice is saved in
        // CommonCache under UserSetting_UserLang.
        assertEquals("tw|tw|tw", x("ChangeLang", "tw") + "|" + x("GetLang") + "|" + x("LoadData", "CommonCache", "UserSetting_UserLang"));
        // In tw mode AutoJCC converts simplified text to traditional; in cn mode it returns the
        // text unchanged.
        assertEquals("書", x("AutoJCC", "书"));
        assertEquals("cn|cn|书", x("ChangeLang", "cn") + "|" + x("GetLang") + "|" + x("AutoJCC", "书"));
        x("ChangeLang", "tw");
        // Switching to auto after tw stores auto, and here AutoJCC then returns its input
        // unchanged.
        assertEquals("auto|auto|书", x("ChangeLang", "auto") + "|" + x("LoadData", "CommonCache", "UserSetting_UserLang")
                + "|" + x("AutoJCC", "书"));
    }

    @Test
    public void siteRequestsAndNoUpdateAtSameVersion() throws Exception {
        try {
            // Launcher.start brings up HomeActivity against the local server, and its bridge
            // replaces the one from setUp.
            bridge = Launcher.start().jsInterface;
            for (String act : new String[]{"GetCommonJSon", "PostCommonJSon"}) {
                JSONObject r = new JSONObject(x(act, 5, "{\"a\":\"" + act + "\"}"));
                // The server echoes the request, so Status is ok, Cmd is the first argument and
                // Data is the JSON sent.
                assertEquals("ok 5 {\"a\":\"" + act + "\"}", r.get("Status") + " " + r.get("Cmd") + " " + r.get("Data"));
            }
            // A body of 120000 x characters inside the 8 characters of {"b":""} must come back
            // whole, 120008 characters long.
            assertEquals(120008, new JSONObject(x("PostCommonJSon", 5, "{\"b\":\"" + "x".repeat(120000) + "\"}"))
                    .getString("Data").length());
            x("AsyncCommitCommonJSon", 6, "{\"c\":3}");
            // The async commit returns at once; the server's received log gains the https body
            // later, so it is polled.
            until(() -> SiteServer.received.contains("https {\"c\":3}"));
            assertTrue(SiteServer.received.contains("https {\"a\":\"PostCommonJSon\"}"));
            JSONObject p = new JSONObject(x("GetHtmlContents", "https://localhost/p.html"));
            // GetHtmlContents reports the HTTP status in UserTag and the page text in IMSI.
            assertTrue(p.getInt("UserTag") == 200 && p.getString("IMSI").contains("页面 /p.html"));
            AppConfig.currentDomain = "";
            x("LinkTest");
            // With the domain cleared, LinkTest sets a working host on a background thread.
            until(() -> "localhost".equals(AppConfig.currentDomain));
            x("CheckUpdate");
            // At the version the server reports by default, no update dialog appears.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            StartupTest.joinWorkers();
        }
    }

    @Test
    public void newerVersionDialogOpensUpdateUrl() throws Exception {
        // A higher last version makes CheckUpdate offer an update.
        SiteServer.lastVision = "1061";
        try {
            HomeActivity home = Launcher.start();
            bridge = home.jsInterface;
            x("CheckUpdate");
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(d.isShowing() && shadowOf(d).getMessage().toString().startsWith("新版本 1061"));
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent i = shadowOf(home).getNextStartedActivity();
            // The positive button opens the download URL built from the new version number and
            // closes the dialog.
            assertEquals(Intent.ACTION_VIEW + " https://localhost/download/app1061.apk", i.getAction() + " " + i.getDataString());
            assertFalse(d.isShowing());
        } finally {
            // Restored so that later tests see no update.
            SiteServer.lastVision = "1060";
            StartupTest.joinWorkers();
        }
    }

    @Test
    public void toastTitleExitAndBadCalls() {
        x("Toast", "hi", true);
        // A true second argument selects the long duration.
        assertEquals("hi " + Toast.LENGTH_LONG, ShadowToast.getTextOfLatestToast() + " " + ShadowToast.getLatestToast().getDuration());
        x("SetTitle", "书名");
        assertEquals("书名", page.titleLabel.getText().toString());
        // An unknown command, malformed JSON, missing arguments and a Toast lacking its second
        // argument each return the empty string rather than throwing.
        assertEquals("|||", bridge.execute("Nope", "[]") + "|" + bridge.execute("GetLang", "{oops") + "|"
                + bridge.execute("ChangeLang", "[]") + "|" + bridge.execute("Toast", "[\"t\"]"));
        x("ExitApp");
        assertTrue(page.isFinishing());
    }
}
