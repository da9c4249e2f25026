/*
 * A background thread whose work depends on mode. Mode 0 passes the string argument to
 * WebAppHelper.fetchPage. Any other mode treats the argument as the splash activity and runs
 * startup: it sends encrypted device details with an init request, takes the site settings from
 * the network or from the copy saved last time, and saves and loads them, or shows a message and
 * exits. It then waits, sends message 1 to the splash handler, reads the book history from the
 * cache, waits again, and purges expired rows from the eight cache tables.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import app.web.AppGlobals;

import com.elletix.android.ExitApplication;
import com.elletix.android.FlashActivity;

import org.json.JSONObject;

public final class SplashLoader extends Thread {
    public final int mode;
    public final Object argument;

    public SplashLoader(Object argument, int mode) {
        this.mode = mode;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                WebAppHelper.fetchPage((String) this.argument);
                return;
            default:
                // Prepares a looper on this worker thread so the Toasts below can be created here.
                Looper.prepare();
                FlashActivity flashActivity = (FlashActivity) this.argument;
                SharedPreferences sharedPreferences = flashActivity.getSharedPreferences("Setting_snspt", Context.MODE_PRIVATE);
                // If building the JSON throws, deviceJson stays empty and the request is still sent.
                String deviceJson = "";
                try {
                    JSONObject deviceInfo = new JSONObject();
                    deviceInfo.put("AndroidId", flashActivity.getAndroidId());
                    deviceInfo.put("SysVersion", AppGlobals.sysVersion);
                    deviceInfo.put("SysModel", Build.MODEL);
                    deviceInfo.put("appver", AppGlobals.appVersionName);
                    deviceJson = deviceInfo.toString();
                } catch (Exception e) {
                }
                // The query carries the app version as unid, the encrypted device JSON, and
                // getsetting=1.
                String query = "unid=" + AppGlobals.appVersion + "&json="
                        + WebAppHelper.encryptPayload(deviceJson, "YOUR_ENCRYPTION_KEY") + "&getsetting=1";
                String path = "/init.aspx?" + query;
                try {
                    // Fetch the site settings, falling back to the copy saved from the last run
                    String siteInfo = "";
                    // The network is tried only when it reports as available, then the saved copy
                    // is used. If both give nothing, the network is tried once more.
                    if (WebAppHelper.isNetworkAvailable(flashActivity)) {
                        siteInfo = WebAppHelper.fetchFromDomains(path);
                    }
                    if (siteInfo.equals("")) {
                        siteInfo = sharedPreferences.getString("SiteInfo", "");
                    }
                    if (siteInfo.equals("")) {
                        siteInfo = WebAppHelper.fetchFromDomains(path);
                    }
                    // When no source gives settings, a message is shown, all activities are
                    // exited, and the thread returns before the splash message is sent.
                    if (siteInfo.equals("")) {
                        Toast.makeText(flashActivity, WebAppHelper.toTraditionalChinese("获取配置信息失败,请检查网络后重启软件!"), Toast.LENGTH_LONG).show();
                        ExitApplication.getInstance().exitAll();
                        return;
                    } else {
                        // The settings are saved before loadSiteConfig so a later start can fall
                        // back to them. commit writes them synchronously.
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putString("SiteInfo", siteInfo);
                        edit.commit();
                        WebAppHelper.loadSiteConfig();
                    }
                } catch (Exception e3) {
                    // Any exception while getting the settings finishes the activity and ends the
                    // process.
                    Toast.makeText(flashActivity, WebAppHelper.toTraditionalChinese("获取配置信息失败,请重启软件!"), Toast.LENGTH_LONG).show();
                    flashActivity.finish();
                    System.exit(0);
                }
                try {
                    Thread.sleep(1000);
                } catch (Exception e4) {
                }
                Message message = new Message();
                // The handler of FlashActivity receives a message whose what is 1, one second
                // after the settings load.
                message.what = 1;
                FlashActivity.handler.sendMessage(message);
                try {
                    Thread.sleep(2000);
                } catch (Exception e5) {
                }
                // The result is discarded. The call opens the cache database and then closes it
                // again.
                AppGlobals.cache.getValue("CommonCache", "BookHistory");
                try {
                    Thread.sleep(3000);
                } catch (Exception e6) {
                }

                // deleteExpired uses the shared handle as it is, and the getValue call above left
                // it closed, so it is reopened here.
                if (!CacheDatabaseHelper.database.isOpen()) {
                    CacheDatabaseHelper.database =
                            AppGlobals.cache.context.openOrCreateDatabase("cache", Context.MODE_PRIVATE, null);
                }
                CacheDatabaseHelper.deleteExpired("CommonCache");
                CacheDatabaseHelper.deleteExpired("LocalBookCache");
                CacheDatabaseHelper.deleteExpired("BookCache");
                CacheDatabaseHelper.deleteExpired("BookAllyCache");
                CacheDatabaseHelper.deleteExpired("ChapterCache");
                CacheDatabaseHelper.deleteExpired("ChapterAllyCache");
                CacheDatabaseHelper.deleteExpired("ReadCache");
                CacheDatabaseHelper.deleteExpired("TempCache");
                // Closed once, after all eight tables are purged.
                CacheDatabaseHelper.closeDatabase();
                return;
        }
    }
}
