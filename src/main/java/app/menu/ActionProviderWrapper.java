/*
 * Adapts a menu item to an ActionProvider by giving each call a new ProviderViewImpl built from
 * this wrapper, the inherited wrapped object and the provider.
 */
package app.menu;

import android.content.Context;
import android.view.ActionProvider;

public final class ActionProviderWrapper extends MenuProviderBase {

    public ActionProviderWrapper(Context context, Object itemImpl) {
        super(context, itemImpl);
    }

    @Override
    public final ProviderView createProviderView(ActionProvider provider)
    {
        return new ProviderViewImpl(this, this.wrappedObject, provider);
    }

}
