/*
 * Handles clicks on HomeActivity's bottom tabs and toolbar, choosing the behaviour from the action
 * code. Tab codes first reset all tab icons through updateTabIcons, then show the pressed icon, or
 * its _tw variant when traditional Chinese is on. They then route the tab's configured URL through
 * WebAppHelper.handleUrlNavigation into the shared main WebView and clear its history.
 */
package app.web;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import app.core.WebAppHelper;
import com.elletix.android.HomeActivity;
import com.elletix.android.R;

public final class HomeClickListener implements View.OnClickListener {

	public final int action;
	public final HomeActivity home;

	public HomeClickListener(HomeActivity home, int action) {
		this.action = action;
		this.home = home;
	}

	public final void onClick(View v) {
		switch (action) {
		// Home tab: history is cleared before the home URL is loaded, so Back cannot return to
		// pages read earlier.
		case 0: {
			WebView webView = HomeActivity.mainWebView;
			home.updateTabIcons();
			if (AppGlobals.useTraditionalChinese) {
				home.homeButton
						.setImageDrawable(ContextCompat.getDrawable(HomeActivity.instance,R.drawable.home_press_tw));
			} else {
				home.homeButton
						.setImageDrawable(ContextCompat.getDrawable(HomeActivity.instance,R.drawable.home_press));
			}
			HomeActivity.mainWebView.clearHistory();
			WebAppHelper.handleUrlNavigation(HomeActivity.instance,
					HomeActivity.mainWebView, AppConfig.homeUrl);
			break;
		}
		case 1: {
			WebView webView = HomeActivity.mainWebView;
			home.updateTabIcons();
			if (AppGlobals.useTraditionalChinese) {
				home.typeButton
						.setImageDrawable(ContextCompat.getDrawable(HomeActivity.instance,R.drawable.type_press_tw));
			} else {
				home.typeButton
						.setImageDrawable(ContextCompat.getDrawable(HomeActivity.instance,R.drawable.type_press));
			}
			// Here history is cleared after the navigation call rather than before it.
			WebAppHelper.handleUrlNavigation(HomeActivity.instance,
					HomeActivity.mainWebView, AppConfig.typeUrl);
			HomeActivity.mainWebView.clearHistory();
			break;
		}
			
		case 2: {
			WebView webView = HomeActivity.mainWebView;
			home.updateTabIcons();
			if (AppGlobals.useTraditionalChinese) {
				home.bookmarkButton
						.setImageDrawable(ContextCompat.getDrawable(HomeActivity.instance,R.drawable.bookmark_press_tw));
			} else {
				home.bookmarkButton
						.setImageDrawable(ContextCompat.getDrawable(HomeActivity.instance,R.drawable.bookmark_press));
			}
			HomeActivity.mainWebView.clearHistory();
			WebAppHelper.handleUrlNavigation(HomeActivity.instance,
					HomeActivity.mainWebView, AppConfig.bookmarkUrl);
			break;
		}

		case 3:
			// Reads LastReadUrl from the Setting_snspt preferences; the empty default means
			// nothing has been read yet, so a toast is shown instead of navigating.
			String lastUrl = HomeActivity.instance.getSharedPreferences("Setting_snspt", Context.MODE_PRIVATE).getString("LastReadUrl", "");
			if (lastUrl.length() == 0) {
				Toast.makeText(HomeActivity.instance, "您还没有阅读记录!", Toast.LENGTH_SHORT).show();
			} else {
				WebAppHelper.handleUrlNavigation(HomeActivity.instance,
						HomeActivity.mainWebView, lastUrl);
			}
			break;
		// My tab uses myButton and AppConfig.myUrl; HomeWebViewClient lights the same button for
		// URLs containing /list.
		case 4: {
			WebView webView = HomeActivity.mainWebView;
			home.updateTabIcons();
			if (AppGlobals.useTraditionalChinese) {
				home.myButton
						.setImageDrawable(ContextCompat.getDrawable(HomeActivity.instance,R.drawable.my_press_tw));
			} else {
				home.myButton
						.setImageDrawable(ContextCompat.getDrawable(HomeActivity.instance,R.drawable.my_press));
			}
			HomeActivity.mainWebView.clearHistory();
			WebAppHelper.handleUrlNavigation(HomeActivity.instance,
					HomeActivity.mainWebView, AppConfig.myUrl);
			break;
		}
		// Search resets the tab icons but marks none as pressed, and loads a relative path rather
		// than a configured URL.
		case 5: {
			WebView webView = HomeActivity.mainWebView;
			home.updateTabIcons();
			WebAppHelper.handleUrlNavigation(HomeActivity.instance,
					HomeActivity.mainWebView, "/Search/index.html");
			HomeActivity.mainWebView.clearHistory();
			break;
		}
		// Any other code, such as 6, restarts the server speed test and reloads the current page.
		default:
			WebAppHelper.startServerSpeedTest();
			HomeActivity.mainWebView.reload();
			break;
		}
	}
}
