/*
 * Book screen: a WebView page with pull-to-refresh and three buttons. onCreate registers the
 * activity for exitAll, builds the bridge that posts to a main-thread handler of mode 7, wires the
 * WebView through WebAppHelper with a progress client and page client of mode 0, and loads the
 * page to jump to. The static instance and webView fields are set in onCreate, so they hold the
 * most recently created screen.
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

import app.web.ActivityMessageHandler;
import app.web.ActivityWebViewClient;
import app.web.BookButtonListener;
import app.web.JsBridge;
import app.web.ProgressChromeClient;

/**
 * The book screen: book, chapter and chapter list pages.
 */
public class BookActivity extends AppCompatActivity {
    public static BookActivity instance;
    public static WebView webView;
    public ProgressBar progressBar;
    public PtrClassicFrameLayout refreshLayout;
    public JsBridge jsInterface = null;
    /**
     * Built as a field, before onCreate, so the bridge made in onCreate can post to it; it runs on
     * the main looper.
     */
    public final ActivityMessageHandler handler = new ActivityMessageHandler(this, Looper.getMainLooper(), 7);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        setContentView(R.layout.book);
        ExitApplication.getInstance().addActivity(this);
        instance = this;
        this.jsInterface = new JsBridge(this, this.handler);
        webView = findViewById(R.id.BookView);
        this.refreshLayout = findViewById(R.id.rotate_header_web_view_frame);
        // Made in code, not found in the layout; it is hidden when a page finishes and again on
        // destroy.
        this.progressBar = new ProgressBar(this);
        this.progressBar.setIndeterminate(true);
        findViewById(R.id.Btn_BookSearch).setOnClickListener(new BookButtonListener(this, 0));
        findViewById(R.id.Btn_BookRefresh).setOnClickListener(new BookButtonListener(this, 1));
        findViewById(R.id.Btn_BookClose).setOnClickListener(new BookButtonListener(this, 2));

        // Needs webView and jsInterface already set, since it receives both.
        WebAppHelper.setUpPageView(webView, this.jsInterface, new ProgressChromeClient(this, 0),
                new ActivityWebViewClient(this, 0));
        // Ties the pull-to-refresh header's last update time to this activity.
        this.refreshLayout.setLastUpdateTimeRelateObject(this);
        WebAppHelper.loadJumpUrl(this, webView);
    }

    @Override
    public final void onDestroy() {
        // Guarded so a failure hiding the bar cannot stop super.onDestroy from running.
        try {
            this.progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
