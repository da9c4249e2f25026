/*
 * Handles WebView page events for three screens chosen by kind: 1 is the common screen, 0 the book
 * screen and any other value the reading screen, as the casts show. When a page finishes, a
 * PageFinishedTask is scheduled on the main thread 100 ms later. Page starts and errors update
 * progress bars, and main-frame errors restart the server speed test. Every link goes through
 * WebAppHelper.handleUrlNavigation. These kind numbers differ from those used by
 * ActivityMessageHandler.
 */
package app.web;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.core.WebAppHelper;
import app.task.PageFinishedTask;

import com.elletix.android.BookActivity;
import com.elletix.android.CommonActivity;
import com.elletix.android.ReadActivity;

public final class ActivityWebViewClient extends WebViewClient {

    public final int kind;
    public final AppCompatActivity activity;

    public ActivityWebViewClient(AppCompatActivity activity, int kind) {
        super();
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(
        WebView view, String url)
    {

        // Each kind gives PageFinishedTask its own code: 8 for kind 1, 7 for kind 0 and 12
        // otherwise. Kinds 0 and 1 post through an ActivityMessageHandler whose kind ignores
        // messages, so only the posted task runs.
        switch (this.kind) {
            case 1:
                new ActivityMessageHandler(this, Looper.getMainLooper(), 1)
                    .postDelayed(new PageFinishedTask(this, 8), 100);
                break;
            case 0:
                new ActivityMessageHandler(this, Looper.getMainLooper(), 0)
                    .postDelayed(new PageFinishedTask(this, 7), 100);
                break;
            default:
                new Handler(Looper.getMainLooper()).postDelayed(
                    new PageFinishedTask(this, 12), 100
                );
        }
        // The task is only queued here, so super runs before it.
        super.onPageFinished(view, url);
    }

    @Override
    public final void onPageStarted(
        WebView view, String url, Bitmap favicon)
    {
        // Any exception, such as a failed cast when activity is not a BookActivity, is swallowed
        // so that super.onPageStarted always runs.
        try {
            switch (this.kind) {
                case 1:
                    break;
                // Book pages show the bar and clear the WebView history at every page start. The
                // case then falls through into the empty default.
                case 0:
                    ((BookActivity)this.activity).progressBar.setVisibility(View.VISIBLE);
                    view.clearHistory();
                default:
            }
        } catch (Exception ignored) {}
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final void onReceivedError(
        WebView view, WebResourceRequest request,
        WebResourceError error)
    {
        // Only main-frame errors restart the server speed test; subresource errors just update the
        // bar. The common screen shows its bar on error, while the book and reading screens hide
        // theirs.
        switch (this.kind) {
            case 1:
                // The common screen's bar is a static field, so this case does not use activity.
                CommonActivity.progressBar.setVisibility(View.VISIBLE);
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    WebAppHelper.startServerSpeedTest();
                }
                break;

            case 0:
                ((BookActivity)this.activity).progressBar.setVisibility(View.GONE);

                super.onReceivedError(view, request, error);

                if (request.isForMainFrame()) {
                    WebAppHelper.startServerSpeedTest();
                }
                break;

            default:

                super.onReceivedError(view, request, error);

                ((ReadActivity)this.activity).progressBar.setVisibility(View.GONE);

                // Only the reading screen replaces a failed main-frame page with the bundled
                // OffLine.html asset.
                if (request.isForMainFrame()) {
                    WebAppHelper.startServerSpeedTest();
                    view.loadUrl("file:///android_asset/android/OffLine.html");
                }
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(
        WebView view, WebResourceRequest request)
    {

        String url;

        // Returning true for every request stops the WebView from loading the URL itself, and
        // handleUrlNavigation decides what happens instead.
        switch (this.kind) {
            case 1:
                url = request.getUrl().toString();
                WebAppHelper.handleUrlNavigation(CommonActivity.instance, CommonActivity.webView, url);
                break;

            case 0:
                url = request.getUrl().toString();
                WebAppHelper.handleUrlNavigation(BookActivity.instance, BookActivity.webView, url);
                break;

            default:
                url = request.getUrl().toString();
                ReadActivity activity = (ReadActivity) this.activity;

                WebAppHelper.handleUrlNavigation(
                    activity.activity, activity.webView, url
                );

                // A URL whose lowercase form lacks "/read/" closes the reading screen. One that
                // contains it, such as ".../Read/5.html", keeps the screen open and is saved as
                // LastReadUrl in the private Setting_snspt preferences.
                if (!url.toLowerCase().contains("/read/")) {

                    activity.activity.finish();
                } else {

                    SharedPreferences settings = activity.activity.getSharedPreferences("Setting_snspt", Context.MODE_PRIVATE);
                    settings.getString("LastReadUrl", "");
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("LastReadUrl", url);
                    // commit writes synchronously, so the save completes inside this WebView
                    // callback.
                    editor.commit();
                }
        }

        return true;
    }
}
