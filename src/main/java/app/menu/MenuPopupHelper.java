/*
 * Creates and shows a menu popup on demand. On first use, getPopup picks a ModernPopup when the
 * smaller side of the real display reaches a dimension resource, and a LegacyPopup otherwise. It
 * then gives the popup the menu, the dismiss wrapper, the anchor, the callback, the icon setting
 * and the gravity. The popup stays cached until its dismissal reaches onPopupDismissed through
 * PopupDismissListener, which clears the cache and notifies dismissListener. showAt fetches the
 * popup, sets the title flag, optionally sets offsets and a touch rectangle, and then shows it.
 */
package app.menu;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.elletix.android.R;

public class MenuPopupHelper {

    public final Context context;
    public final MenuBuilder menu;
    public final boolean overflowOnly;
    public final int popupStyleAttr;
    public final int popupStyleRes;
    public View anchorView;
    public MenuCallback callback;
    public MenuPopup popup;
    public boolean forceShowIcon;
    public int gravity = Gravity.START;
    /**
     * Built with this helper, so every popup created here reports its dismissal back to
     * onPopupDismissed.
     */
    public final PopupDismissListener dismissWrapper = new PopupDismissListener(this);
    public PopupWindow.OnDismissListener dismissListener;

    public MenuPopupHelper(
            int popupStyleAttr,
            int popupStyleRes,
            Context context,
            MenuBuilder menu,
            View anchorView,
            boolean overflowOnly)
    {
        this.context    = context;
        this.menu       = menu;
        this.anchorView = anchorView;
        this.overflowOnly = overflowOnly;
        this.popupStyleAttr = popupStyleAttr;
        this.popupStyleRes = popupStyleRes;
    }

    public final MenuPopup getPopup() {
        MenuPopup popup = this.popup;
        if (popup == null) {
            Context c = this.context;
            WindowManager w = (WindowManager) c.getSystemService(
                    Context.WINDOW_SERVICE);
            Display d = w.getDefaultDisplay();
            Point p = new Point();
            d.getRealSize(p);
            // Taking the smaller side makes the choice independent of orientation. Example: a 1080
            // by 1920 display gives 1080, which is compared with the pixel size of the
            // cascading-menu dimension.
            int smallestWidth = Math.min(p.x, p.y);
            if (smallestWidth >= c.getResources().getDimensionPixelSize(
                            R.dimen.abc_cascading_menus_min_smallest_width
                    )) {
                popup = new ModernPopup(this.context, this.anchorView, this.popupStyleAttr,
                        this.popupStyleRes, this.overflowOnly);
            } else {
                popup = new LegacyPopup(this.popupStyleAttr, this.popupStyleRes, this.context,
                        this.menu, this.anchorView, this.overflowOnly);
            }
            // Settings are copied into the popup only here. Changes made later to callback,
            // forceShowIcon or gravity apply only after a dismissal clears the cache and a new
            // popup is built.
            popup.setMenu(this.menu);
            popup.setOnDismissListener(this.dismissWrapper);
            popup.setAnchorView(this.anchorView);
            popup.setCallback(this.callback);
            popup.setForceShowIcon(forceShowIcon);
            popup.setGravity(this.gravity);
            this.popup = popup;
        }
        return popup;
    }

    public final boolean isShowing() {
        MenuPopup popup = this.popup;
        return popup != null && popup.isShowing();
    }

    public void onPopupDismissed() {
        // Dropping the cached popup makes the next getPopup or showAt build a new one.
        this.popup = null;
        PopupWindow.OnDismissListener listener = this.dismissListener;
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public final void showAt(
            int x, int y, boolean adjustForRtl, boolean showTitle)
    {
        MenuPopup popup = this.getPopup();
        popup.setShowTitle(showTitle);
        // Offsets and anchorBounds are set only on this path. Otherwise the popup keeps whatever
        // offsets it already had.
        if (adjustForRtl) {
            // Gravity is resolved against the anchor's layout direction. For example, START in a
            // right-to-left layout resolves to RIGHT, and then x moves left by the anchor's width.
            int hgrav = GravityCompat.getAbsoluteGravity(
                    this.gravity,
                    ViewCompat.getLayoutDirection(this.anchorView));
            if ((hgrav & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                x -= this.anchorView.getWidth();
            }
            popup.setHorizontalOffset(x);
            popup.setVerticalOffset(y);
            // Builds a square of 48 dp centred on (x, y). Example: density 2.0 gives halfSize 48,
            // so x 300 and y 500 give left 252, right 348, top 452 and bottom 548. The int cast
            // truncates, so density 1.33 gives 31.
            final float density = this.context.getResources().getDisplayMetrics().density;
            final int halfSize = (int) (48 * density / 2);
            Rect epicenter = popup.anchorBounds = new Rect();
            epicenter.left   = x - halfSize;
            epicenter.right  = x + halfSize;
            epicenter.top    = y - halfSize;
            epicenter.bottom = y + halfSize;
        }
        popup.show();
    }

}
