package app.web;

import android.view.View;

import app.core.WebAppHelper;

import com.elletix.android.BookActivity;

/**
 * Action 0 opens the search page in the book WebView. Action 1 restarts the server speed test
 * and reloads the page. Any other value hides the progress bar and closes the book screen.
 */
public final class BookButtonListener implements View.OnClickListener {

    public final int action;
    public final BookActivity activity;

    public BookButtonListener(BookActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                WebAppHelper.handleUrlNavigation(
                    BookActivity.instance, BookActivity.webView, "/Search/index.html");
                break;
            case 1:
                WebAppHelper.startServerSpeedTest();
                BookActivity.webView.reload();
                break;
            default:
                activity.progressBar.setVisibility(View.GONE);
                BookActivity.instance.finish();
        }
    }
}
