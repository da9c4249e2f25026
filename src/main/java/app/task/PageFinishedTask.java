/*
 * Runnable that carries out one of several UI steps chosen by mode, with owner cast to the type
 * that mode expects. Modes 7, 8, 10 and 12 reach an activity through the web view client that
 * holds it, while 11 and 13 take the activity itself. A mode paired with the wrong owner type
 * throws ClassCastException when run; any other mode does nothing.
 */
package app.task;

import android.view.View;

import app.web.ActivityWebViewClient;
import app.web.HomeWebViewClient;

import com.elletix.android.BookActivity;
import com.elletix.android.CommonActivity;
import com.elletix.android.HomeActivity;
import com.elletix.android.ReadActivity;

/**
 * Modes 7 (book), 8 (other pages), 10 (home) and 12 (reading) run when a page has finished: they
 * hide the screen's progress bar and end its refresh. Modes 11 (home) and 13 (reading) start the
 * screen's automatic refresh.
 */
public final class PageFinishedTask implements Runnable {

    public final Object owner;
    public final int mode;

    public PageFinishedTask(Object owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 7: {
                BookActivity activity = (BookActivity) ((ActivityWebViewClient) this.owner).activity;
                activity.progressBar.setVisibility(View.GONE);
                activity.refreshLayout.refreshComplete();
                break;
            }
            case 8: {
                CommonActivity activity = (CommonActivity) ((ActivityWebViewClient) this.owner).activity;
                // progressBar is static on CommonActivity, so this hides the bar of the most
                // recently created CommonActivity, whichever activity the client holds.
                CommonActivity.progressBar.setVisibility(View.GONE);
                activity.refreshLayout.refreshComplete();
                break;
            }
            case 10: {
                // HomeWebViewClient's home field is already a HomeActivity, so no cast is needed.
                HomeActivity activity = ((HomeWebViewClient) this.owner).home;
                activity.progressBar.setVisibility(View.GONE);
                activity.refreshLayout.refreshComplete();
                break;
            }
            // Here owner is the activity itself, not a web view client.
            case 11:
                ((HomeActivity) this.owner).refreshLayout.autoRefresh();
                break;
            case 12: {
                ReadActivity activity = (ReadActivity) ((ActivityWebViewClient) this.owner).activity;
                activity.progressBar.setVisibility(View.GONE);
                activity.refreshLayout.refreshComplete();
                break;
            }
            // Like mode 11, owner is the activity itself.
            case 13:
                ((ReadActivity) this.owner).refreshLayout.autoRefresh();
                break;
        }
    }
}
