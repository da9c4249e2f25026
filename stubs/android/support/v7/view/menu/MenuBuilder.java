package android.support.v7.view.menu;

import android.view.Menu;
import android.view.MenuItem;

import app.menu.MenuPresenter;

import java.util.AbstractList;
import java.util.List;

/**
 * Stand-in for the support library's MenuBuilder. It wraps a framework menu (for example a
 * PopupMenu's), which holds the items and performs them.
 */
public class MenuBuilder {

    public final Menu menu;

    /** The visible items, read live from the framework menu. */
    public final List<MenuItem> mVisibleItems = new AbstractList<MenuItem>() {
        @Override
        public MenuItem get(int index) {
            for (int i = 0, seen = 0; i < menu.size(); i++) {
                if (menu.getItem(i).isVisible() && seen++ == index) {
                    return menu.getItem(i);
                }
            }
            throw new IndexOutOfBoundsException("visible item " + index);
        }

        @Override
        public int size() {
            int count = 0;
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).isVisible()) {
                    count++;
                }
            }
            return count;
        }
    };

    public MenuBuilder(Menu menu) {
        this.menu = menu;
    }

    public MenuItem getItem(int index) {
        return mVisibleItems.get(index);
    }

    /**
     * Performs an enabled item (its click listener, else its intent) and closes the menu through
     * the presenter. Answers whether the item acted.
     */
    public boolean performItemAction(MenuItem item, MenuPresenter presenter, int flags) {
        if (item == null || !item.isEnabled()) {
            return false;
        }
        boolean acted = menu.performIdentifierAction(item.getItemId(), flags);
        if (presenter != null) {
            presenter.onCloseMenu(this, true);
        }
        return acted;
    }
}
