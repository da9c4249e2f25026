/*
 * Forwards a PopupWindow dismissal to the MenuPopupHelper it was built with, which clears its
 * cached popup and notifies its own listener.
 */
package app.menu;

import android.widget.PopupWindow;

/**
 * Popup dismissal listener which notifies its helper.
 */

public final class PopupDismissListener implements PopupWindow.OnDismissListener {

    public final MenuPopupHelper helper;

    public PopupDismissListener(MenuPopupHelper helper) {
        this.helper = helper;
    }

    @Override  // PopupWindow.OnDismissListener
    public final void onDismiss() {
        this.helper.onPopupDismissed();
    }

}
