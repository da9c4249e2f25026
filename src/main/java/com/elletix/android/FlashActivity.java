/*
 * Launch screen: shows an image, sets up shared app state, opens the cache database and creates
 * its tables, applies the language setting, stores the default domain list on first run, then
 * starts SplashLoader in mode 1. AppGlobals.appContext, the cache and the stored domains are all
 * set before SplashLoader starts.
 */
package com.elletix.android;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import app.core.CacheDatabaseHelper;
import app.core.SplashLoader;
import app.core.WebAppHelper;
import app.web.AppGlobals;
import app.web.FlashHandler;

/**
 * The launcher: shows the splash while SplashLoader fetches the site's settings; FlashHandler then
 * opens the home screen.
 */
public class FlashActivity extends Activity {
    public static FlashActivity instance;
    public static FlashHandler handler;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView splash = new ImageView(this);
        splash.setImageResource(R.drawable.zpicon);
        setContentView(splash);
        instance = this;
        // Static, so code outside the activity can post to this main-thread handler.
        handler = new FlashHandler(Looper.getMainLooper());
        AppGlobals.appContext = getApplicationContext();
        ExitApplication.getInstance().addActivity(this);
        AppGlobals.cache = new CacheDatabaseHelper(this);
        // The database must be open before createTables runs on it.
        CacheDatabaseHelper.database = AppGlobals.cache.getWritableDatabase();
        CacheDatabaseHelper.createTables();
        WebAppHelper.initLanguageSetting();

        // A first start has no saved domains yet: fetchFromDomains starts from the built-in hosts.
        SharedPreferences settings = getSharedPreferences("Setting_snspt", MODE_PRIVATE);
        if (!settings.contains("Domain0")) {
            // commit writes synchronously, so the four domains are stored before SplashLoader
            // starts.
            settings.edit()
                    .putString("Domain0", AppGlobals.primaryHost)
                    .putString("Domain1", AppGlobals.mirrorHost1)
                    .putString("Domain2", AppGlobals.mirrorHost2)
                    .putString("Domain3", AppGlobals.mirrorHost3)
                    .commit();
        }
        new SplashLoader(this, 1).start();
    }

    /** The device's ANDROID_ID (Context.getDeviceId() is the framework's virtual device id). */
    public final String getAndroidId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
