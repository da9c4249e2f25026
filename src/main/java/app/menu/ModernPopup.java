/*
 * LegacyPopup built with no menu and its arguments in another order, so setMenu must be called
 * before show.
 */
package app.menu;

import android.content.Context;
import android.view.View;

/**
 * The popup for wide screens. Its menu is set after it is built.
 */
public final class ModernPopup extends LegacyPopup {

    public ModernPopup(Context context, View anchor, int styleAttr, int styleRes,
            boolean overflowOnly) {
        super(styleAttr, styleRes, context, null, anchor, overflowOnly);
    }
}
