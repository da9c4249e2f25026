/*
 * Screen for the site's remaining pages, built like the book screen: a WebView with
 * pull-to-refresh, a title label and back, search and refresh buttons. onCreate registers the
 * activity for exitAll, builds the bridge over a main-thread handler of mode 2 and wires the
 * WebView with clients of mode 1 before loading the page to jump to. instance, webView and
 * progressBar are static, so each onCreate replaces them.
 */
package com.elletix.android;

import MYCF.PullRefresh.widget.PtrClassicFrameLayout;

import app.core.WebAppHelper;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.web.ActivityMessageHandler;
import app.web.ActivityWebViewClient;
import app.web.CommonNavListener;
import app.web.JsBridge;
import app.web.ProgressChromeClient;

/**
 * The screen for every other page of the site; the page sets its title through the bridge.
 */
public class CommonActivity extends AppCompatActivity {
    public static CommonActivity instance;
    public static WebView webView;
    /**
     * Static, unlike BookActivity's bar, so every CommonActivity shares one field and the newest
     * onCreate replaces it.
     */
    public static ProgressBar progressBar;
    public PtrClassicFrameLayout refreshLayout;
    public TextView titleLabel;
    public JsBridge jsInterface = null;
    /**
     * Mode 2 handler on the main looper, handed to the bridge in onCreate.
     */
    public final ActivityMessageHandler handler = new ActivityMessageHandler(this, Looper.getMainLooper(), 2);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        setContentView(R.layout.common);
        ExitApplication.getInstance().addActivity(this);
        instance = this;
        this.jsInterface = new JsBridge(this, this.handler);
        webView = findViewById(R.id.CommonView);
        this.refreshLayout = findViewById(R.id.rotate_header_web_view_frame);
        this.titleLabel = findViewById(R.id.txt_Title);
        progressBar = new ProgressBar(this);
        progressBar.setIndeterminate(true);
        // The nav listeners get only a mode, not this activity.
        findViewById(R.id.Btn_CommonBack).setOnClickListener(new CommonNavListener(0));
        findViewById(R.id.Btn_CommonSearch).setOnClickListener(new CommonNavListener(1));
        findViewById(R.id.Btn_CommonRefresh).setOnClickListener(new CommonNavListener(2));

        WebAppHelper.setUpPageView(webView, this.jsInterface, new ProgressChromeClient(this, 1),
                new ActivityWebViewClient(this, 1));
        this.refreshLayout.setLastUpdateTimeRelateObject(this);
        WebAppHelper.loadJumpUrl(this, webView);
    }

    @Override
    public final void onDestroy() {
        // Guarded so a failure hiding the bar cannot stop super.onDestroy from running.
        try {
            progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
