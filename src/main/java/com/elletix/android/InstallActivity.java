/*
 * Shows a download progress screen and starts an ApkDownloader for the LoadUrl extra; installApk
 * then hands the finished file to the system package installer. The public fields hold the
 * progress bar, info text and download figures for the downloader and the message handler. If the
 * downloader cannot be created or started, the activity finishes.
 */
package com.elletix.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import app.web.ActivityMessageHandler;
import app.web.ApkDownloader;

public class InstallActivity extends Activity {
    /** Called when the activity is first created. */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.install);
        ExitApplication.getInstance().addActivity(this);
        setProgressBarVisibility(true);
        progressBar = findViewById(R.id.PB_install);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        infoText = findViewById(R.id.txt_PBInfo);
        handler = new ActivityMessageHandler(this, Looper.getMainLooper(), 5);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String url = bundle.getString("LoadUrl");
        try {
            ApkDownloader downloader = new ApkDownloader(this, url);
            downloader.start();
        } catch (Exception e) {
            InstallActivity.this.finish();
        }
    }

    public static void installApk(InstallActivity activity, File apkFile) {
        try {
            // chmod 644 makes the file world-readable so the installer process can open it; an
            // IOException is ignored and the install is still attempted.
            String[] command = {"chmod", "644", apkFile.getPath()};
            Runtime.getRuntime().exec(command);
        } catch (IOException e) {
        }
        Intent intent = new Intent();
        // NEW_TASK lets the installer screen start in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    public ActivityMessageHandler handler;
    public ProgressBar progressBar;
    public double downloadProgress;
    public TextView infoText;
    public String apkPath;
    public int downloadSize;
    public final Boolean cancelled = Boolean.valueOf(false);
}
