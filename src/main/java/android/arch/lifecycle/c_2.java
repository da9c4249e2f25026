package android.arch.lifecycle;

/**
 * Declaration order is the ordering h_2 uses through compareTo.
 */
public enum c_2 {
    DESTROYED,
    INITIALIZED,
    CREATED,
    STARTED,
    RESUMED;

    c_2() {
    }
}
