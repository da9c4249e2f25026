package com.elletix.android.provider;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.webkit.WebView;

import app.core.WebAppHelper;
import app.web.AppConfig;

import com.elletix.android.BookService;
import com.elletix.android.InstallActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import site.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class ProviderUpdateTest {
    static final String BASE = "content://com.elletix.android.localfile";
    final Application app = RuntimeEnvironment.getApplication();
    final ContentResolver resolver = app.getContentResolver();

    @Before
    public void setUp() throws Exception {
        SiteServer.start();
        AppConfig.currentDomain = "localhost";
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    static <T> T poll(Supplier<T> found) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(getMainLooper()).idle();
            T t = found.get();
            if (t != null) return t;
            Thread.sleep(50);
        }
        return null;
    }

    String read(String path) throws Exception {
        try (InputStream in = resolver.openInputStream(Uri.parse(BASE + path))) {
            return new String(in.readAllBytes(), "utf-8");
        }
    }

    @Test
    public void eachPathIsFetchedOnceThenServedFromCache() throws Exception {
        String k = "k" + System.nanoTime();
        String[][] cases = {
                {"/android/searchlist/" + k + "~1.html", k, k + ".html"},
                {"/img3rd/http://localhost/i/" + k + ".png", "/i/" + k + ".png", "localhost_i_" + k + ".png"},
                {"/css/" + k + ".css", "/css/" + k + ".css", "css_" + k + ".css"},
                {"/x/" + k + ".html", "/x/" + k + ".html", "x_" + k + ".html"}};
        List<String> first = new ArrayList<>();
        for (String[] c : cases) {
            String body = read(c[0]);
            assertTrue(c[0] + ": " + body, body.contains(c[1]));
            assertTrue(c[2], new File(Environment.getExternalStorageDirectory(), "XMSK/" + c[2]).length() > 0);
            first.add(body);
        }
        SiteServer.stop();
        try {
            for (int i = 0; i < cases.length; i++) assertEquals(first.get(i), read(cases[i][0]));
        } finally {
            SiteServer.start();
        }
    }

    @Test
    public void keywordClimbingOutOfCacheIsRefused() throws Exception {
        String k = "out" + System.nanoTime();
        assertThrows(FileNotFoundException.class, () -> read("/android/searchlist/..%252F..%252F" + k + "~1.html"));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "../" + k + ".html").exists());
    }

    @Test
    public void typesByExtensionAndOtherCallsThrow() {
        String[][] types = {{"a.html", "text/html"}, {"a.aspx", "text/html"}, {"a.png", "image/png"},
                {"a.gif", "image/gif"}, {"a.jpg", "image/jpeg"}, {"a.js", "application/x-javascript"},
                {"a.css", "text/css"}};
        for (String[] t : types) assertEquals(t[1], resolver.getType(Uri.parse(BASE + "/d/" + t[0])));
        Uri other = Uri.parse(BASE + "/d/a.txt");
        assertThrows(UnsupportedOperationException.class, () -> resolver.getType(other));
        assertThrows(UnsupportedOperationException.class, () -> resolver.query(other, null, null, null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.insert(other, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.update(other, null, null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.delete(other, null, null));
    }

    InstallActivity install(String apkUrl) throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebAppHelper.handleUrlNavigation(page, new WebView(page), apkUrl);
        Intent open = poll(() -> shadowOf(page).getNextStartedActivity());
        assertEquals(InstallActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(InstallActivity.class, open).create().get();
    }

    @Test
    public void apkLinkDownloadsWithProgressAndAsksToInstall() throws Exception {
        InstallActivity screen = install("http://localhost/download/app.apk");
        List<String> texts = new ArrayList<>();
        screen.infoText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
            public void onTextChanged(CharSequence s, int a, int b, int c) {}
            public void afterTextChanged(Editable s) { texts.add(s.toString()); }
        });
        assertNotNull(poll(() -> screen.isFinishing() ? true : null));
        shadowOf(getMainLooper()).idle();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.android.package-archive", view.getType());
        File apk = new File(view.getData().getPath());
        assertEquals(screen.apkPath, apk.getPath());
        assertEquals(64 * 1024, apk.length());
        Thread.sleep(500);
        assertFalse(Files.getPosixFilePermissions(apk.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
        assertEquals("下载中(0%)，请稍候！", texts.get(0));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("下载中\\([1-9]\\d*%\\).*")));
        assertEquals("下载完成!", texts.get(texts.size() - 1));
        assertEquals(100, screen.progressBar.getProgress());
    }

    @Test
    public void failedDownloadClosesInstallScreen() throws Exception {
        InstallActivity screen = install("http://localhost:1/app.apk");
        assertNotNull(poll(() -> screen.isFinishing() ? true : null));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void unlockStartsServiceThatSetsJumpUrl() throws Exception {
        BookService.appContext = null;
        BookService.threadName = null;
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BookService.class.getName(), started.getComponent().getClassName());
        assertNotNull(BookService.appContext);
        Robolectric.buildService(BookService.class, started).create().startCommand(0, 1);
        assertTrue(String.valueOf(BookService.threadName), poll(() -> BookService.threadName).matches("ht_\\d+"));
    }
}
