package MYCF.PullRefresh.widget;

import android.view.View;

/** Stand-in for the pull-to-refresh library's refresh handler. */
public interface PtrHandler {

    /** Whether a pull on content may start a refresh now. */
    boolean checkCanDoRefresh(PtrClassicFrameLayout frame, View content);

    void onRefreshBegin(PtrClassicFrameLayout frame);
}
