/*
 * Base for menu providers: keeps the context and the item object it wraps, and leaves making the
 * provider's view to subclasses through createProviderView.
 */
package app.menu;

import android.content.Context;
import android.view.ActionProvider;

/**
 * Base of the menu providers: keeps the wrapped item object.
 */
public abstract class MenuProviderBase {

    public final Context context;
    public final Object wrappedObject;

    public MenuProviderBase(Context context, Object wrappedObject) {
        this.context = context;
        this.wrappedObject = wrappedObject;
    }

    public abstract ProviderView createProviderView(ActionProvider provider);
}
