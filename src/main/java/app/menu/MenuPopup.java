/*
 * Base for popup menus that show a MenuBuilder. Subclasses supply the anchor, gravity, offsets,
 * title and icon settings. This class answers the presenter calls it has no use for and turns list
 * clicks into item actions. The two static helpers support layout: one checks whether any visible
 * item has an icon, the other measures the widest row. MenuPopupHelper.showAt fills anchorBounds
 * with a rectangle around the touch point before it calls show.
 */
package app.menu;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuItemImpl;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

public abstract class MenuPopup implements Showable, MenuPresenter, AdapterView.OnItemClickListener {

    public Rect anchorBounds;

    /**
     * These presenter hooks do nothing. Returning false from the expand and collapse calls tells
     * the caller that this popup did not handle the item.
     */
    @Override  // MenuPresenter
    public final void initForMenu(Context context, MenuBuilder menu) {
    }

    @Override  // MenuPresenter
    public final boolean onExpandItem(MenuItemImpl item) {
        return false;
    }

    @Override  // MenuPresenter
    public final boolean onCollapseItem(MenuItemImpl item) {
        return false;
    }

    public abstract void setAnchorView(View anchor);

    public abstract void setForceShowIcon(boolean forceShow);

    public abstract void setGravity(int gravity);

    public abstract void setHorizontalOffset(int x);

    public abstract void setOnDismissListener(PopupWindow.OnDismissListener listener);

    public abstract void setShowTitle(boolean showTitle);

    public abstract void setVerticalOffset(int y);

    /**
     * Returns true at the first visible item with a non-null icon, and false when no item
     * qualifies, including for an empty menu.
     */
    public static boolean hasVisibleIcons(MenuBuilder menu) {
        boolean hasIcons = false;
        for (int i = 0, size = menu.mVisibleItems.size(); i < size; ++i) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible() && item.getIcon() != null) {
                hasIcons = true;
                break;
            }
        }
        return hasIcons;
    }

    // Measures the natural width of the menu adapter
    public static int measureContentWidth(
            MenuAdapter adapter, Context context, int widthLimit) {
        // Unspecified specs let each row report its natural width without any parent constraint.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        int contentWidth = 0;
        View itemView = null;
        FrameLayout itemContainer = null;
        int itemType = 0;
        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            int positionType = adapter.getItemViewType(i);
            // A recycled row is passed back to getView only while the view type stays the same. A
            // change of type drops it, so the adapter builds a new row.
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }
            // One FrameLayout is made on first use and passed as the parent to every getView call.
            if (itemContainer == null) {
                itemContainer = new FrameLayout(context);
            }
            itemView = adapter.getView(i, itemView, itemContainer);
            itemView.measure(w, h);
            int itemWidth = itemView.getMeasuredWidth();

            // Stops at the first row that reaches the limit. Example: widths 120, 300 and 200 with
            // widthLimit 250 return 250 at the second row, while a limit of 400 returns 300. An
            // empty adapter returns 0.
            if (itemWidth >= widthLimit) {
                return widthLimit;
            } else if (itemWidth > contentWidth) {
                contentWidth = itemWidth;
            }
        }
        return contentWidth;
    }

    @Override  // AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list may wrap the menu adapter in a HeaderViewListAdapter. The menu comes from the
        // wrapped MenuAdapter, but the item is read from the outer adapter so that the position
        // counts any header rows.
        ListAdapter adapter = (ListAdapter) parent.getAdapter();
        MenuAdapter menuAdapter = adapter instanceof HeaderViewListAdapter
                ? (MenuAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter()
                : (MenuAdapter) adapter;
        // This popup is passed as the presenter, and the flag argument is 4 for a ModernPopup and
        // 0 otherwise.
        menuAdapter.menu.performItemAction(
                (MenuItem) adapter.getItem(position),
                this,
                this instanceof ModernPopup ? 4 : 0);
    }

    public abstract void setMenu(MenuBuilder menu);

}
