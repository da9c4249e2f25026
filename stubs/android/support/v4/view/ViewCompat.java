package android.support.v4.view;

import android.view.View;

/** Stand-in for the support library's ViewCompat: the framework call it wraps. */
public final class ViewCompat {

    public static int getLayoutDirection(View view) {
        return view.getLayoutDirection();
    }
}
