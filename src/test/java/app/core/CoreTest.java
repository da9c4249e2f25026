/*
 * Exercises the cache database, payload sealing, page fetching and file helpers through their
 * static entry points under Robolectric. db() rebuilds the shared cache helper and its tables, and
 * other test classes reuse it, so every test that touches the cache calls it first. rows() counts
 * a table's rows directly and reopens the shared handle when a cache call has closed it. The fetch
 * test needs the local SiteServer running and AppConfig.currentDomain pointed at localhost before
 * any request.
 */
package app.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import app.web.AppConfig;
import app.web.AppGlobals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import site.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Installs a fresh helper in AppGlobals and assigns its writable handle to the static
     * CacheDatabaseHelper.database before createTables, so the static table calls and rows() work
     * on that same handle.
     */
    static CacheDatabaseHelper db() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        AppGlobals.cache = new CacheDatabaseHelper(AppGlobals.appContext);
        CacheDatabaseHelper.database = AppGlobals.cache.getWritableDatabase();
        CacheDatabaseHelper.createTables();
        return AppGlobals.cache;
    }

    static long rows(String table) {
        // putValue can leave the shared handle closed (see the TempCache step below), so the count
        // reopens a database named "cache" rather than querying a closed handle.
        if (!CacheDatabaseHelper.database.isOpen()) {
            CacheDatabaseHelper.database = AppGlobals.appContext.openOrCreateDatabase("cache", 0, null);
        }
        return DatabaseUtils.queryNumEntries(CacheDatabaseHelper.database, table);
    }

    @Test
    public void cacheKeepsValuesForTheirLifetime() {
        CacheDatabaseHelper cache = db();
        assertTrue(cache.putValue("BookCache", "k", "v1", 60));
        assertTrue(cache.putValue("BookCache", "k", "v2", 60));
        assertEquals("v2", cache.getValue("BookCache", "k"));
        // A lifetime of -60 stores the row already expired: getValue then returns the empty
        // string, yet the row stays in the table.
        cache.putValue("BookCache", "old", "v", -60);
        assertEquals("", cache.getValue("BookCache", "old"));
        cache.removeValue("BookCache", "k");
        assertEquals("", cache.getValue("BookCache", "k"));
        // Two rows were written; removeValue deleted "k", and the expired "old" row still counts,
        // giving 1 until deleteExpired sweeps it down to 0.
        assertEquals(1, rows("BookCache"));
        CacheDatabaseHelper.deleteExpired("BookCache");
        assertEquals(0, rows("BookCache"));
        cache.putValue("TempCache", "k", "v", 60);
        assertFalse(CacheDatabaseHelper.database.isOpen());
        // Moving from version 1 to 2 empties TempCache, and the following putValue must still
        // succeed, so the upgrade leaves the table usable.
        cache.onUpgrade(cache.getWritableDatabase(), 1, 2);
        assertEquals(0, rows("TempCache"));
        assertTrue(cache.putValue("TempCache", "k", "v", 60));
    }

    @Test
    public void payloadsDecryptWithEitherKeyForm() {
        String text = "{\"书\":1}";
        // Text sealed with k1 opens only with k1; any other key yields something other than the
        // original text.
        String sealed = WebAppHelper.encryptPayload(text, "k1");
        assertEquals(text, WebAppHelper.decryptPayloadWithKey(sealed, "k1"));
        assertNotEquals(text, WebAppHelper.decryptPayloadWithKey(sealed, "k2"));
        // decryptPayload, which takes no key argument, opens a payload sealed with this literal
        // key string.
        assertEquals(text, WebAppHelper.decryptPayload(WebAppHelper.encryptPayload(text, "YOUR_PAYLOAD_KEY")));
        // Empty, short, malformed and truncated inputs all decode to the empty string in both
        // forms rather than throwing.
        for (String bad : new String[]{"", "zz", "abc", sealed.substring(2)}) {
            assertEquals("", WebAppHelper.decryptPayload(bad));
            assertEquals("", WebAppHelper.decryptPayloadWithKey(bad, "k1"));
        }
    }

    @Test
    public void fetchPageDecodesPagesAndCountsFailures() throws Exception {
        SiteServer.start();
        AppConfig.currentDomain = "localhost";
        WebAppHelper.failCount = 0;
        // Both https and http URLs on localhost are fetched, the second with a charset=gbk query,
        // and each body must still contain the page text with its path.
        assertTrue(WebAppHelper.fetchPage("https://localhost/a/p.html").body.contains("页面 /a/p.html"));
        assertTrue(WebAppHelper.fetchPage("http://localhost/a/g.html?charset=gbk").body.contains("页面 /a/g.html"));
        // A 404 yields the status code with an empty body and raises failCount by one; the next
        // successful fetch resets it to 0.
        HttpResponse missing = WebAppHelper.fetchPage("https://localhost/a/x.html?status=404");
        assertEquals(404, (int) missing.statusCode);
        assertEquals("", missing.body);
        assertEquals(1, WebAppHelper.failCount);
        WebAppHelper.fetchPage("https://localhost/a/p.html");
        assertEquals(0, WebAppHelper.failCount);
        // Each entry is the attribute text that follows the meta keyword, leading space included;
        // the p tag contributes nothing.
        assertEquals(Arrays.asList(" charset=\"gbk\"", " name=\"k\""),
                WebAppHelper.extractMetaTags("<meta charset=\"gbk\"><p><meta name=\"k\">"));
        assertTrue(WebAppHelper.isNetworkAvailable(ctx));
        ConnectivityManager cm = ctx.getSystemService(ConnectivityManager.class);
        // Replacing the active network's capabilities with an empty set makes isNetworkAvailable
        // return false, so it reads the capabilities rather than only checking that a network
        // exists.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        assertFalse(WebAppHelper.isNetworkAvailable(ctx));
    }

    @Test
    public void filesAreSavedMeasuredAndDeleted() throws Exception {
        File dir = new File(ctx.getCacheDir(), "t");
        // The first call creates the missing a/ directory; the second write to the same path
        // replaces the four bytes rather than appending.
        WebAppHelper.saveBytesToFile(dir + "/a/b.bin", new byte[]{1, 2, 3, 4});
        WebAppHelper.saveBytesToFile(dir + "/a/b.bin", new byte[]{5, 6, 7});
        WebAppHelper.saveStreamToFile(dir + "/c.bin", new ByteArrayInputStream(new byte[40000]));
        assertArrayEquals(new byte[]{5, 6, 7}, Files.readAllBytes(new File(dir, "a/b.bin").toPath()));
        // The 3 bytes left in a/b.bin plus the 40000 in c.bin give 40003, summed across
        // subdirectories.
        assertEquals(40003, WebAppHelper.getFolderSize(dir));
        WebAppHelper.deleteRecursively(dir);
        assertFalse(dir.exists());
    }
}
