/*
 * Builds a provider's action view, choosing the ActionProvider overload by the type of the wrapped
 * item.
 */
package app.menu;

import android.view.ActionProvider;
import android.view.MenuItem;
import android.view.View;

/**
 * The provider's view for the wrapped item: made for that item when it is a MenuItem.
 */
public final class ProviderViewImpl implements ProviderView {

    public final ActionProviderWrapper wrapper;
    public final Object item;
    public final ActionProvider provider;

    public ProviderViewImpl(ActionProviderWrapper wrapper, Object item, ActionProvider provider) {
        this.wrapper = wrapper;
        this.item = item;
        this.provider = provider;
    }

    @Override
    public View onCreateActionView() {
        // A MenuItem goes to onCreateActionView(MenuItem); any other object, null included, uses
        // the no-argument form.
        return item instanceof MenuItem
                ? provider.onCreateActionView((MenuItem) item)
                : provider.onCreateActionView();
    }
}
