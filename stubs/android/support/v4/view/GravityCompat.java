package android.support.v4.view;

import android.view.Gravity;

/** Stand-in for the support library's GravityCompat: the framework call it wraps. */
public final class GravityCompat {

    public static int getAbsoluteGravity(int gravity, int layoutDirection) {
        return Gravity.getAbsoluteGravity(gravity, layoutDirection);
    }
}
