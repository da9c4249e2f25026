/*
 * Opens one page from the JumpUrl extra in a full-screen WebView that keeps the screen on, with
 * the same JSEx bridge, progress client and pull-to-refresh as the home screen. If no URL is
 * given, a toast reports an invalid argument and the activity closes. Back needs two presses
 * within the ExitResetTask window, and the second closes only this activity, not the whole app.
 * The menu key asks the page to open its settings panel through the shared jsHandler.
 */
package com.elletix.android;

import MYCF.PullRefresh.widget.PtrClassicFrameLayout;

import app.core.WebAppHelper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import refresh.RefreshListener;

import java.util.Timer;

import app.web.ActivityMessageHandler;
import app.web.ActivityWebViewClient;
import app.web.AppGlobals;
import app.web.ExitResetTask;
import app.web.JsBridge;
import app.web.ProgressChromeClient;

import app.task.PageFinishedTask;

public class ReadActivity extends AppCompatActivity {
    /**
     * Static and replaced by each new ReadActivity, so messages sent through it reach the most
     * recently created instance.
     */
    public static ActivityMessageHandler jsHandler;


    public ReadActivity activity;
    public Timer exitTimer = new Timer();
    public ExitResetTask exitTask;
    public Boolean exitPending = Boolean.valueOf(false);
    public JsBridge jsInterface = null;

    public ProgressBar progressBar;
    public PtrClassicFrameLayout refreshLayout;
    public ProgressChromeClient chromeClient;
    public ActivityWebViewClient webViewClient;
    public WebView webView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) getSupportActionBar().hide();

        View view = View.inflate(this, R.layout.read, null);
        setContentView(view);

        // Keeps the display on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        this.refreshLayout = findViewById(R.id.rotate_header_web_view_frame);

        ExitApplication.getInstance().addActivity(this);
        // Created before JsBridge, which receives it, so calls from the page can post to the UI
        // thread.
        jsHandler = new ActivityMessageHandler(this, Looper.getMainLooper(), 6);
        this.jsInterface = new JsBridge(this, jsHandler);
        this.webView = findViewById(R.id.ViewHome);
        this.webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        this.webView.setScrollbarFadingEnabled(true);
        this.webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        this.activity = this;
        Context localContext = AppGlobals.appContext;
        this.progressBar = new ProgressBar(this);
        this.progressBar.setIndeterminate(true);
        this.chromeClient = new ProgressChromeClient(this, 3);
        this.webViewClient = new ActivityWebViewClient(this, 2);
        this.webView.addJavascriptInterface(this.jsInterface, "JSEx");
        this.webView.setWebChromeClient(this.chromeClient);
        this.webView.setWebViewClient(this.webViewClient);
        this.webView.setLongClickable(true);
        WebAppHelper.isNetworkAvailable(this);
        this.refreshLayout.setLastUpdateTimeRelateObject(this);
        this.refreshLayout.mPtrHandler = new RefreshListener(this, 9);
        // The 100 ms delay makes PageFinishedTask run on the UI thread after onCreate has finished
        // wiring the views.
        this.refreshLayout.postDelayed(new PageFinishedTask(this, 13), 100);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String jumpUrl = "";
        if (bundle != null) {
            jumpUrl = bundle.getString("JumpUrl");
        }
        // A null or empty JumpUrl leaves nothing to show, so the activity finishes right after the
        // toast.
        if (jumpUrl != null && jumpUrl.length() > 0) {
            WebAppHelper.handleUrlNavigation(this.activity, this.webView, jumpUrl);
        } else {

            Toast.makeText(this, "无效参数!", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never steps through WebView history here. A first press arms exitPending and
        // schedules ExitResetTask after 2000 ms and every 2000 ms after that; a press while it is
        // pending finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (exitPending) {
                exitTask.cancel();
                exitTimer.cancel();
            } else {
                try {
                    exitPending = true;
                    exitTask = new ExitResetTask(this, 1);
                    exitTimer.cancel();
                    exitTimer = new Timer();
                    exitTimer.schedule(exitTask, 2000L, 2000L);
                    Toast.makeText(this, "再点击一次退出阅读模式!", Toast.LENGTH_SHORT).show();
                    // Consuming the key stops the default handler from closing the activity on the
                    // first press.
                    return true;
                } catch (Exception e) {
                }
            }
            // Reached on the second press, or at once if arming the timer threw.
            this.progressBar.setVisibility(View.GONE);
            finish();
            return true;
        }

        // Message code 20 carries a javascript: URL for the handler; the key is not consumed and
        // still goes to the default handler.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            Message msg = new Message();
            msg.obj = "javascript:ShowAndroidSettingPanel();";
            msg.what = 20;
            jsHandler.sendMessage(msg);
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public final void onPause() {
        super.onPause();

    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        try {
            // Android requires the super call, so it runs first; exceptions are ignored.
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
            // Stops any pending ExitResetTask; Timer.cancel has no effect if it was already
            // cancelled by the second back press.
            exitTimer.cancel();
            this.progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
