/*
 * Drives HomeActivity's main WebView: it toggles the progress bar around page loads and keeps the
 * bottom-tab icons in step with the URL being opened. Every link click goes through
 * WebAppHelper.handleUrlNavigation instead of the WebView's own loading. Page completion is passed
 * to PageFinishedTask after a short delay on the main thread. A failure of the main page starts
 * the server speed test.
 */
package app.web;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.core.WebAppHelper;
import app.task.PageFinishedTask;
import com.elletix.android.HomeActivity;
import com.elletix.android.R;

public final class HomeWebViewClient extends WebViewClient {

	public final HomeActivity home;
	public final WebView webView;
	
	public HomeWebViewClient(HomeActivity act, WebView webview) {
		home = act;
		webView=webview;
	}

	public final void onPageFinished(WebView view, String url) {//覆盖webview_onPageFinished
		// Posts PageFinishedTask with this client 100 ms later on the main looper, so it runs on
		// the UI thread after the callback returns.
		new Handler(Looper.getMainLooper()).postDelayed(new PageFinishedTask(this, 10), 100);
	}

	public final void onPageStarted(WebView view, String url,
			Bitmap favicon) {//覆盖webview_onPageStarted
		home.progressBar.setVisibility(View.VISIBLE);
		// Case-insensitive prefix match: any page under homeUrl wipes history, so Back cannot go
		// past the home page.
		if (url.toLowerCase().startsWith(
				AppConfig.homeUrl.toLowerCase())) {
			view.clearHistory();
		}
		super.onPageStarted(view, url, favicon);
	}

	// 连接错误
	public void onReceivedError(WebView view, WebResourceRequest request,
			WebResourceError error) {
		// Runs for any failed request, including images and scripts, while the speed test below
		// runs only for the main document.
		home.progressBar.setVisibility(View.GONE);
		super.onReceivedError(view, request, error);

		if (request.isForMainFrame()) {
			WebAppHelper.startServerSpeedTest();
		}
	}

	public final boolean shouldOverrideUrlLoading(WebView view,
			WebResourceRequest request) {
		String url = request.getUrl().toString();
		// Navigation is always handed off here, and the true returned at the end stops the WebView
		// from loading the URL itself.
		WebAppHelper.handleUrlNavigation(HomeActivity.instance,
				HomeActivity.mainWebView, url);
		// Tab-like URLs reset the icons and clear history; several checks can match one URL. For
		// example, a path holding both /type and /list lights both typeButton and myButton.
		if (url.toLowerCase().equals("https://" + AppConfig.currentDomain + "/")
				|| url.toLowerCase().contains("/default.aspx")
				|| url.toLowerCase().contains("bookmark")
				|| url.toLowerCase().contains("/list")
				|| url.toLowerCase().contains("/type")) {
			home.updateTabIcons();
			webView.clearHistory();
			if (url.toLowerCase().equals("https://" + AppConfig.currentDomain + "/")
					|| url.toLowerCase()
							.contains("/default.aspx")) {
				if (AppGlobals.useTraditionalChinese) {
					home.homeButton
							.setImageDrawable(ContextCompat.getDrawable(HomeActivity.instance,R.drawable.home_press_tw));
				} else {
					home.homeButton
							.setImageDrawable(ContextCompat.getDrawable(HomeActivity.instance,R.drawable.home_press));
				}
			}
			if (url.toLowerCase().contains("/type")) {
				if (AppGlobals.useTraditionalChinese) {
					home.typeButton
							.setImageDrawable(ContextCompat.getDrawable(HomeActivity.instance,R.drawable.type_press_tw));
				} else {
					home.typeButton
							.setImageDrawable(ContextCompat.getDrawable(HomeActivity.instance,R.drawable.type_press));
				}
			}
			// Matches bookmark anywhere in the lowercased URL, including the query string.
			if (url.toLowerCase().contains("bookmark")) {
				if (AppGlobals.useTraditionalChinese) {
					home.bookmarkButton
							.setImageDrawable(ContextCompat.getDrawable(HomeActivity.instance,R.drawable.bookmark_press_tw));
				} else {
					home.bookmarkButton
							.setImageDrawable(ContextCompat.getDrawable(HomeActivity.instance,R.drawable.bookmark_press));
				}
			}
			// URLs containing /list are shown as the My tab.
			if (url.toLowerCase().contains("/list")) {
				if (AppGlobals.useTraditionalChinese) {
					home.myButton
							.setImageDrawable(ContextCompat.getDrawable(HomeActivity.instance,R.drawable.my_press_tw));
				} else {
					home.myButton
							.setImageDrawable(ContextCompat.getDrawable(HomeActivity.instance,R.drawable.my_press));
				}
			}
		}
		return true;
	}
}
