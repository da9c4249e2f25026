/*
 * Declares a public static int constant set to zero in a static initializer.
 */
package android.arch.lifecycle;

import java.util.HashMap;

public abstract class j_2 {
    public static final int a;

    static {
        a = 0;
        new HashMap<>();
        new HashMap<>();
    }
}
