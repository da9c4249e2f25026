package android.arch.lifecycle;

/**
 * Ordinals index the switch maps in a_2 and g_2, so reordering the constants changes what those
 * maps hold.
 */
public enum b_2 {
    ON_CREATE,
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY,
    ON_ANY;

    b_2() {
    }
}
