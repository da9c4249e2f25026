/*
 * Lookup table giving each Lifecycle.Event a case number in lifecycle order, ON_CREATE 1 through
 * ON_DESTROY 6, then ON_ANY 7, for switches over events.
 */
package android.arch.lifecycle;

public abstract class ObserverAdapterSwitchMap {
    /**
     * Maps each Lifecycle.Event ordinal to a case number from 1 to 7.
     */
    public static final int[] EVENT_CASES = new int[Lifecycle.Event.values().length];

    static {
        // Each entry is guarded, so a constant missing at runtime leaves its slot 0 instead of
        // failing class initialisation.
        try {
            EVENT_CASES[Lifecycle.Event.ON_CREATE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            EVENT_CASES[Lifecycle.Event.ON_START.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            EVENT_CASES[Lifecycle.Event.ON_RESUME.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            EVENT_CASES[Lifecycle.Event.ON_PAUSE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            EVENT_CASES[Lifecycle.Event.ON_STOP.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            EVENT_CASES[Lifecycle.Event.ON_DESTROY.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            // ON_ANY takes the last number, 7, after the six lifecycle steps.
            EVENT_CASES[Lifecycle.Event.ON_ANY.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
    }
}
