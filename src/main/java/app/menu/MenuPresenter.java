package app.menu;

import android.content.Context;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.view.menu.SubMenuBuilder;

/**
 * 菜单呈现层的接口。
 */

public interface MenuPresenter {
    /**
     * 关闭菜单时调用。
     * @param menu  被关闭的菜单
     * @param allMenusAreClosing  是否所有菜单都在关闭
     */
    void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);

    /**
     * 使用上下文和菜单初始化呈现层。
     * @param context  主菜单的上下文。
     * @param menu  向呈现层提供菜单。
     */
    void initForMenu(Context context, MenuBuilder menu);

    /**
     * 更新菜单视图。
     */
    void updateMenuViews();

    /**
     * 设置用于分派菜单事件的回调。
     * @param callback  用于分派事件的回调
     */
    void setCallback(MenuCallback callback);

    /**
     * 选择子菜单时调用。
     * @return 如果已处理则返回true
     */
    boolean onSubMenuSelected(SubMenuBuilder subMenu);

    /**
     * @return 是否有操作项
     */
    boolean hasActionItems();

    /**
     * 展开指定的菜单项。
     * @param menuItem  要展开的项
     * @return 如果已处理则返回true
     */
    boolean onExpandItem(MenuItemImpl menuItem);

    /**
     * 收起指定的菜单项。
     * @param menuItem  要收起的项
     * @return 如果已处理则返回true
     */
    boolean onCollapseItem(MenuItemImpl menuItem);
}
