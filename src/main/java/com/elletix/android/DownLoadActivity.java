/*
 * Screen that shows a progress bar and three text lines, updated through a static mode 3 handler
 * that other code reaches through DownLoadActivity.handler.
 */
package com.elletix.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.web.ActivityMessageHandler;

/**
 * Shows the progress and texts that its handler is sent.
 */
public class DownLoadActivity extends Activity {
    public static DownLoadActivity instance;
    public static ActivityMessageHandler handler;
    public ProgressBar progressBar;
    public TextView infoText;
    public TextView spiderInfoText;
    public TextView chapterTitleText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download);
        ExitApplication.getInstance().addActivity(this);
        instance = this;
        progressBar = findViewById(R.id.PB_download);
        infoText = findViewById(R.id.txt_DownloadInfo);
        spiderInfoText = findViewById(R.id.txt_SpiderInfo);
        chapterTitleText = findViewById(R.id.txt_ChapterTitle);
        // Created last, after the views are found; being static, it always refers to the newest
        // screen's handler.
        handler = new ActivityMessageHandler(this, Looper.getMainLooper(), 3);
    }
}
