/*
 * Menu popup backed by a modal ListPopupWindow anchored to a view. show builds a fresh MenuAdapter
 * over the current menu, sets the list width from measureContentWidth with a limit of half the
 * screen width, and opens it. Row clicks come back to this object through the listener set in the
 * constructor. Closing the matching menu dismisses the popup and forwards the close to the
 * callback, if one is set.
 */
package app.menu;

import android.content.Context;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.SubMenuBuilder;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;

/**
 * Shows its menu's items in a framework list popup at the anchor.
 */
public class LegacyPopup extends MenuPopup {

    public final Context context;
    public final ListPopupWindow popup;
    public final boolean overflowOnly;
    public MenuBuilder menu;
    public MenuAdapter adapter;
    public MenuCallback callback;
    public boolean forceShowIcon;
    public boolean showTitle;

    public LegacyPopup(int styleAttr, int styleRes, Context context, MenuBuilder menu, View anchor,
            boolean overflowOnly) {
        this.context = context;
        this.menu = menu;
        this.overflowOnly = overflowOnly;
        this.popup = new ListPopupWindow(context, null, styleAttr, styleRes);
        this.popup.setAnchorView(anchor);
        this.popup.setModal(true);
        // This object receives the list's row clicks.
        this.popup.setOnItemClickListener(this);
    }

    @Override
    public void show() {
        // A new adapter on every show, so a menu given through setMenu after construction is
        // picked up; menu must be non-null by now, since MenuAdapter reads its visible items.
        adapter = new MenuAdapter(menu);
        popup.setAdapter(adapter);
        // The limit is half the display width in pixels, for example 540 on a 1080-pixel-wide
        // screen.
        popup.setContentWidth(measureContentWidth(adapter, context,
                context.getResources().getDisplayMetrics().widthPixels / 2));
        popup.show();
    }

    @Override
    public void dismiss() {
        popup.dismiss();
    }

    @Override
    public boolean isShowing() {
        return popup.isShowing();
    }

    @Override
    public void onCloseMenu(MenuBuilder closed, boolean allMenusAreClosing) {
        // Close notices for any other menu are ignored, so this popup stays open when a different
        // menu closes.
        if (closed != menu) {
            return;
        }
        dismiss();
        if (callback != null) {
            callback.onMenuClosed(closed, allMenusAreClosing);
        }
    }

    @Override
    public void updateMenuViews() {
        // Before the first show there is no adapter, so there is nothing to refresh.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setCallback(MenuCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onSubMenuSelected(SubMenuBuilder subMenu) {
        // Returning false reports that this popup does not open the sub-menu itself.
        return false;
    }

    @Override
    public boolean hasActionItems() {
        return false;
    }

    @Override
    public void setAnchorView(View anchor) {
        popup.setAnchorView(anchor);
    }

    @Override
    public void setForceShowIcon(boolean forceShow) {
        this.forceShowIcon = forceShow;
    }

    @Override
    public void setGravity(int gravity) {
        popup.setDropDownGravity(gravity);
    }

    @Override
    public void setHorizontalOffset(int x) {
        popup.setHorizontalOffset(x);
    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popup.setOnDismissListener(listener);
    }

    @Override
    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    @Override
    public void setVerticalOffset(int y) {
        popup.setVerticalOffset(y);
    }

    @Override
    public void setMenu(MenuBuilder menu) {
        this.menu = menu;
    }
}
