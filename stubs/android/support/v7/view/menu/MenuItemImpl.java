package android.support.v7.view.menu;

import android.view.MenuItem;

/** Stand-in for the support library's menu item type, as MenuPresenter's signatures name it. */
public abstract class MenuItemImpl implements MenuItem {
}
