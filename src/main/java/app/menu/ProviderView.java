package app.menu;

import android.view.View;

/**
 * Makes the action view of a menu item's provider.
 */
public interface ProviderView {
    /**
     * ProviderViewImpl decides which ActionProvider overload builds the view.
     */
    View onCreateActionView();
}
