/*
 * Pull-to-refresh handler shared by two screens: mode 8 works on HomeActivity's static
 * mainWebView, any other mode casts activity to ReadActivity and uses its webView.
 */
package refresh;

import MYCF.PullRefresh.widget.PtrClassicFrameLayout;
import MYCF.PullRefresh.widget.PtrHandler;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.elletix.android.HomeActivity;
import com.elletix.android.ReadActivity;

/**
 * The refresh layout's handler. Mode 8 serves the home screen, 9 the reading screen: a refresh may
 * start only while that screen's WebView is scrolled to its top, and it reloads that WebView.
 */
public final class RefreshListener implements PtrHandler {

    public final Activity activity;
    public final int mode;

    public RefreshListener(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    public final WebView webView() {
        return this.mode == 8 ? HomeActivity.mainWebView : ((ReadActivity) this.activity).webView;
    }

    @Override
    public final boolean checkCanDoRefresh(PtrClassicFrameLayout frame, View content) {
        // Scroll offset 0 means the page is at its top; any scroll down blocks the pull.
        return webView().getScrollY() == 0;
    }

    @Override
    public final void onRefreshBegin(PtrClassicFrameLayout frame) {
        // Only starts the reload; nothing here ends the refresh animation.
        webView().reload();
    }
}
