/*
 * Drives MenuPopupHelper and its list popups over a real PopupMenu menu. It covers building the
 * popup, choosing LegacyPopup or ModernPopup by screen width and gravity, listing only visible
 * items and closing after a click. add() appends items whose click records the title in clicked.
 * show() opens the helper at a point, checks the listed titles and clicks the second row. It then
 * checks that the helper has dropped its popup and called the dismiss listener exactly once. The
 * remaining tests cover icon detection, content width measurement and the action provider wrapper.
 */
package app.menu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.view.menu.MenuBuilder;
import android.os.Looper;
import android.view.ActionProvider;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import app.core.WebAppHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuPopupTest {
    Activity act;
    View anchor;
    Menu menu;
    List<String> clicked = new ArrayList<>();

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        anchor = new View(act);
        act.setContentView(anchor);
        menu = new PopupMenu(act, anchor).getMenu();
    }

    MenuItem add(String title, boolean visible, boolean icon) {
        // Ids start at 1 and rise with each call, all in group 0 with order 0, and the rows come
        // out in insertion order.
        MenuItem item = menu.add(0, menu.size() + 1, 0, title).setVisible(visible)
                .setOnMenuItemClickListener(i -> clicked.add(title));
        return icon ? item.setIcon(new ColorDrawable()) : item;
    }

    LegacyPopup show(int x, int gravity) {
        MenuPopupHelper helper = new MenuPopupHelper(0, 0, act, new MenuBuilder(menu), anchor, false);
        int[] dismissed = {0};
        helper.dismissListener = () -> dismissed[0]++;
        helper.gravity = gravity;
        // The point is x across and 40 down; the first test expects exactly these values back as
        // the popup offsets.
        helper.showAt(x, 40, true, false);
        LegacyPopup popup = (LegacyPopup) helper.popup;
        assertTrue(helper.isShowing());
        ListView list = popup.popup.getListView();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        assertEquals(Arrays.asList("Open", "Share"), titles);
        // Position 1 is Share because the hidden item is left out of the adapter; the click must
        // run its listener, dismiss both the helper and the popup, and clear helper.popup.
        list.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList("Share"), clicked);
        assertFalse(helper.isShowing() || popup.isShowing());
        assertNull(helper.popup);
        assertEquals(1, dismissed[0]);
        return popup;
    }

    @Test
    public void showAtListsItemsClickPerformsAndCloses() {
        add("Open", true, false);
        add("Hidden", false, false);
        add("Share", true, false);
        LegacyPopup popup = show(30, Gravity.START);
        assertFalse(popup instanceof ModernPopup);
        // With start gravity on the default narrow screen, the offsets are the requested point
        // unchanged.
        assertEquals(30, popup.popup.getHorizontalOffset());
        assertEquals(40, popup.popup.getVerticalOffset());
    }

    @Test
    public void wideScreenEndGravityShowsModernPopupLeftOfPoint() {
        // New qualifiers only affect activities created afterwards, so setUp runs again and the
        // looper is idled until the anchor is laid out with a width.
        RuntimeEnvironment.setQualifiers("w900dp-h900dp");
        setUp();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(anchor.getWidth() > 300);
        add("Open", true, false);
        add("Share", true, false);
        LegacyPopup popup = show(300, Gravity.END);
        assertTrue(popup instanceof ModernPopup);
        // With end gravity the popup is shifted left by the anchor width, giving 300 minus that
        // width, so its end edge lands on the point.
        assertEquals(300 - anchor.getWidth(), popup.popup.getHorizontalOffset());
    }

    @Test
    public void iconsAndContentWidth() {
        add("A", true, false);
        add("Hidden", false, true);
        MenuBuilder mb = new MenuBuilder(menu);
        // The only icon so far belongs to a hidden item, which does not count.
        assertFalse(MenuPopup.hasVisibleIcons(mb));
        add("A much longer title", true, true);
        assertTrue(MenuPopup.hasVisibleIcons(mb));
        add("B", true, false);
        // The adapter skips the hidden item, so position 1 is the long title, the widest row.
        MenuAdapter adapter = new MenuAdapter(mb);
        View row = adapter.getView(1, null, new FrameLayout(act));
        row.measure(0, 0);
        int widest = row.getMeasuredWidth();
        assertTrue(widest > 5);
        // With room to spare the result is the widest row's measured width; a limit of 5 caps it
        // at 5.
        assertEquals(widest, MenuPopup.measureContentWidth(adapter, act, 10000));
        assertEquals(5, MenuPopup.measureContentWidth(adapter, act, 5));
    }

    @Test
    public void providerViewAndTooltip() {
        MenuItem item = add("A", true, false);
        View view = new View(act);
        ActionProvider provider = new ActionProvider(act) {
            public View onCreateActionView() {
                return null;
            }

            public View onCreateActionView(MenuItem forItem) {
                return forItem == item ? view : null;
            }
        };
        // The wrapper's view calls the provider's item-taking onCreateActionView with the wrapped
        // item, so the plain overload that returns null is not what supplies the view.
        assertSame(view, new ActionProviderWrapper(act, item).createProviderView(provider)
                .onCreateActionView());
        WebAppHelper.setTooltipCompat(view, "Tip");
        assertEquals("Tip", view.getTooltipText().toString());
    }
}
