/*
 * Hosts the app's main WebView screen with a row of tab buttons, pull-to-refresh and a two-press
 * exit. onCreate wires the views, listeners, JavaScript bridge and WebView clients, then loads
 * either the JumpUrl extra or the configured home URL. Back presses step through WebView history,
 * but the history is cleared on top-level pages so back there reaches handleExit instead. The
 * static instance and mainWebView, the exit timer state and the main-looper handler are shared
 * with the helper classes that receive this activity.
 */
package com.elletix.android;

import MYCF.PullRefresh.widget.PtrClassicFrameLayout;

import app.core.WebAppHelper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import refresh.RefreshListener;

import java.util.Timer;

import app.web.ActivityMessageHandler;
import app.web.AppConfig;
import app.web.AppGlobals;
import app.web.ExitResetTask;
import app.web.HomeClickListener;
import app.web.HomeWebViewClient;
import app.web.JsBridge;
import app.web.ProgressChromeClient;

import app.task.PageFinishedTask;

public class HomeActivity extends AppCompatActivity {
    /**
     * Static references set in onCreate so other classes can reach the live activity and its
     * WebView; each new HomeActivity overwrites them.
     */
    public static HomeActivity instance;
    public static WebView mainWebView;
    /**
     * Set by the first back press from a top-level page; while it is true, the next handleExit
     * call closes the whole application.
     */
    public Boolean exitPending = Boolean.valueOf(false);
    public ExitResetTask exitTimerTask;
    public JsBridge jsInterface = null;
    public PtrClassicFrameLayout refreshLayout;
    public ProgressBar progressBar;
    /**
     * Replaced on each first back press rather than reused, because a cancelled java.util.Timer
     * rejects new schedules.
     */
    public Timer exitTimer = new Timer();
    public ImageButton bookmarkButton;
    public ImageButton homeButton;
    public ImageButton lastViewButton;
    public ImageButton myButton;
    public ImageButton refreshButton;
    public ImageButton searchButton;
    public ImageButton typeButton;

    /**
     * Picks the _tw drawable set or the default set by AppGlobals.useTraditionalChinese; the
     * search and refresh buttons keep their layout icons.
     */
    public final void updateTabIcons() {
        if (AppGlobals.useTraditionalChinese) {
            this.homeButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_home_tw));
            this.typeButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_type_tw));
            this.bookmarkButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_bookmark_tw));
            this.lastViewButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_lastview_tw));
            this.myButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_my_tw));
            return;
        }
        this.homeButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_home));
        this.typeButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_type));
        this.bookmarkButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_bookmark));
        this.lastViewButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_lastview));
        this.myButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_my));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        ExitApplication.getInstance().addActivity(this);
        instance = this;
        // this.handler is already non-null here: instance field initializers, including the one at
        // the bottom of the class, run during construction, before onCreate.
        this.jsInterface = new JsBridge(this, this.handler);
        setContentView(R.layout.home);
        this.homeButton = findViewById(R.id.Btn_Home);
        this.typeButton = findViewById(R.id.Btn_Type);
        this.bookmarkButton = findViewById(R.id.Btn_BookMark);
        this.lastViewButton = findViewById(R.id.Btn_LastView);
        this.myButton = findViewById(R.id.Btn_My);
        this.searchButton = findViewById(R.id.Btn_Search);
        this.refreshButton = findViewById(R.id.Btn_Refresh);
        mainWebView = findViewById(R.id.MyView);
        this.refreshLayout = findViewById(R.id.rotate_header_web_view_frame);
        Context localContext = AppGlobals.appContext;
        this.progressBar = new ProgressBar(this);
        this.progressBar.setIndeterminate(true);

        // Only warns; the page load below still runs, and the cache-first mode set later lets
        // already cached pages show without a network.
        if (!WebAppHelper.isNetworkAvailable(this)) {
            Toast.makeText(this, "The network is not available, try again later!", Toast.LENGTH_LONG).show();
        }
        // Each button gets a listener carrying its own index, 0 to 6, so one listener class serves
        // all seven buttons.
        this.homeButton.setOnClickListener(new HomeClickListener(this, 0));
        this.typeButton.setOnClickListener(new HomeClickListener(this, 1));
        this.bookmarkButton.setOnClickListener(new HomeClickListener(this, 2));
        this.lastViewButton.setOnClickListener(new HomeClickListener(this, 3));
        this.myButton.setOnClickListener(new HomeClickListener(this, 4));
        this.searchButton.setOnClickListener(new HomeClickListener(this, 5));
        this.refreshButton.setOnClickListener(new HomeClickListener(this, 6));
        updateTabIcons();

        mainWebView.getSettings().setJavaScriptEnabled(true);
        mainWebView.getSettings().setAllowFileAccess(true);
        mainWebView.setScrollbarFadingEnabled(true);
        mainWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, before going to the
        // network.
        mainWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        ProgressChromeClient progressChromeClient = new ProgressChromeClient(this, 2);
        HomeWebViewClient homeWebViewClient = new HomeWebViewClient(this, mainWebView);

        // Pages call into JsBridge through the global JavaScript name JSEx; ReadActivity registers
        // its bridge under the same name.
        mainWebView.addJavascriptInterface(this.jsInterface, "JSEx");

        mainWebView.setWebChromeClient(progressChromeClient);
        mainWebView.setWebViewClient(homeWebViewClient);
        mainWebView.setLongClickable(true);

        this.refreshLayout.setLastUpdateTimeRelateObject(this);

        this.refreshLayout.mPtrHandler = new RefreshListener(this, 8);
        // The 100 ms delay makes PageFinishedTask run on the UI thread after onCreate has finished
        // wiring the views.
        this.refreshLayout.postDelayed(new PageFinishedTask(this, 11), 100L);

        // Must run after updateTabIcons, so the home tab starts with its pressed icon instead of
        // the plain one set just above.
        this.homeButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.home_press));

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String url = "";
        if (bundle != null) {
            url = bundle.getString("JumpUrl");
        }
        // getString returns null when JumpUrl is absent, so both a missing and an empty value fall
        // back to AppConfig.homeUrl.
        if (url != null && url.length() > 0) {
            WebAppHelper.handleUrlNavigation(instance, mainWebView, url);
        } else {
            String targetUrl = AppConfig.homeUrl;
            WebAppHelper.handleUrlNavigation(instance, mainWebView, targetUrl);
        }
    }

    /**
     * First call arms exitPending, schedules ExitResetTask to run after 2000 ms and then every
     * 2000 ms, and shows a toast asking for one more press. A call while exitPending is true
     * cancels the task and timer and closes every activity registered with ExitApplication. Any
     * exception on either path also exits.
     */
    public final void handleExit() {
        try {
            if (exitPending) {
                exitTimerTask.cancel();
                exitTimer.cancel();
                progressBar.setVisibility(View.GONE);
                ExitApplication.getInstance().exitAll();
            } else {
                exitPending = true;
                exitTimerTask = new ExitResetTask(this, 0);
                // Cancelling discards the old timer's pending task before a fresh Timer takes the
                // new one.
                exitTimer.cancel();
                exitTimer = new Timer();
                exitTimer.schedule(exitTimerTask, 2000L, 2000L);
                Toast.makeText(this, WebAppHelper.toTraditionalChinese("再点击一次退出!"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            ExitApplication.getInstance().exitAll();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                // getUrl can be null before any page has loaded; the resulting exception is
                // swallowed and the key falls through to the default handler.
                String currentUrl = mainWebView.getUrl().toLowerCase();
                if (currentUrl.equals("https://" + AppConfig.currentDomain + "/")
                        || currentUrl.contains("/default.aspx")
                        || currentUrl.contains("bookmark")
                        || currentUrl.contains("/list")
                        || currentUrl.contains("/type")) {
                    mainWebView.clearHistory();
                }

                if (mainWebView.canGoBack()) {
                    mainWebView.goBack();
                    return true;
                }
                handleExit();
                return true;
            } catch (Exception e) {
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        try {
            // AppGlobals.resumeUrl is a one-shot request: it is loaded, history is cleared so back
            // cannot return to the previous page, and the field is nulled so a later resume does
            // not reload it.
            String url = AppGlobals.resumeUrl;
            if (url != null && url.length() > 0) {
                mainWebView.loadUrl(AppGlobals.resumeUrl);
                mainWebView.clearHistory();
                AppGlobals.resumeUrl = null;
            }
        } catch (Exception e) {
            ExitApplication.getInstance().exitAll();
        }
        super.onResume();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                int orientation = getResources().getConfiguration().orientation;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void onDestroy() {
        try {
            // Stops any pending ExitResetTask so it cannot run after the activity is gone;
            // exceptions here are ignored so super.onDestroy always runs.
            exitTimer.cancel();
            progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Bound to the main looper, so messages sent to it from JsBridge or other threads are handled
     * on the UI thread.
     */
    public final ActivityMessageHandler handler = new ActivityMessageHandler(this, Looper.getMainLooper(), 4);
}
