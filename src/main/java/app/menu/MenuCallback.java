package app.menu;

import android.support.v7.view.menu.MenuBuilder;

/**
 * 菜单事件的回调接口。
 */

public interface MenuCallback {
    /**
     * 在关闭菜单时调用。
     * @param menu  被关闭的菜单
     * @param allMenusAreClosing  是否所有菜单都在关闭
     */
    void onMenuClosed(MenuBuilder menu, boolean allMenusAreClosing);

    /**
     * 打开子菜单时调用。
     * @param subMenu  正在打开的子菜单
     * @return 如果已处理则返回true
     */
    boolean onOpenSubMenu(MenuBuilder subMenu);
}
