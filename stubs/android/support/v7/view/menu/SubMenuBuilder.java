package android.support.v7.view.menu;

import android.view.Menu;

/** Stand-in for the support library's sub-menu type, as MenuPresenter's signatures name it. */
public class SubMenuBuilder extends MenuBuilder {

    public SubMenuBuilder(Menu menu) {
        super(menu);
    }
}
