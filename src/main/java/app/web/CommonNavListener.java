/*
 * Handles clicks on CommonActivity's navigation views, choosing what to do from the action code
 * given at construction.
 */
package app.web;

import android.view.View;

import app.core.WebAppHelper;
import com.elletix.android.CommonActivity;

public final class CommonNavListener implements View.OnClickListener {

	public final int action;

	public CommonNavListener(int action) {
		this.action = action;
	}

	public final void onClick(View v) {
		switch(action)
		{
		// Back navigates within the page history and closes the activity once no history is left.
		case 0:
			if (CommonActivity.webView.canGoBack()) {
				CommonActivity.webView.goBack();
			} else {
				CommonActivity.instance.finish();
			}
			break;
		case 1:
			WebAppHelper.handleUrlNavigation(CommonActivity.instance, CommonActivity.webView, "/Search/index.html");
			break;
		// Every code other than 0 or 1 restarts the server speed test and reloads the page.
		default:
			WebAppHelper.startServerSpeedTest();
			CommonActivity.webView.reload();
			break;
		}
	}
}
