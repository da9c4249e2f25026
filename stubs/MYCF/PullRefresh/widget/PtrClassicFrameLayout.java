package MYCF.PullRefresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for the pull-to-refresh library's PtrClassicFrameLayout: a FrameLayout whose content,
 * pulled down far enough while its handler allows it, or autoRefresh(), asks the handler
 * (mPtrHandler) to refresh; refreshComplete() ends the refresh and keeps its time for the object
 * named by setLastUpdateTimeRelateObject(Object).
 */
public class PtrClassicFrameLayout extends FrameLayout {

    public PtrHandler mPtrHandler;
    public boolean refreshing;
    public String timeKey;
    public float downY;

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Names the object whose last refresh time is kept. */
    public void setLastUpdateTimeRelateObject(Object owner) {
        timeKey = owner.getClass().getName();
    }

    public void autoRefresh() {
        if (!refreshing && mPtrHandler != null) {
            refreshing = true;
            mPtrHandler.onRefreshBegin(this);
        }
    }

    public void refreshComplete() {
        if (refreshing && timeKey != null) {
            getContext().getSharedPreferences("ptr_last_refresh", 0).edit()
                    .putLong(timeKey, System.currentTimeMillis()).apply();
        }
        refreshing = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                && event.getY() - downY > getResources().getDisplayMetrics().density * 80
                && mPtrHandler != null && mPtrHandler.checkCanDoRefresh(this, getChildAt(0))) {
            autoRefresh();
        }
        return super.dispatchTouchEvent(event);
    }
}
