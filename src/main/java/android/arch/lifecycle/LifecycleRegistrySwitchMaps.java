/*
 * Lookup tables that turn a Lifecycle.State or Lifecycle.Event ordinal into a small case number
 * for switch statements, with EVENT_CASES read by LifecycleRegistry.getStateAfter. Each table is
 * sized from its enum's values() and filled once in the static initialiser. Any slot not assigned
 * stays 0, which matches no case, so such a value reaches the switch's default branch.
 */
package android.arch.lifecycle;

public abstract class LifecycleRegistrySwitchMaps {
    /**
     * Filled with literal ordinals rather than ordinal() calls, so reordering Lifecycle.State makes
     * this map point at the wrong states.
     */
    public static final int[] STATE_CASES = new int[Lifecycle.State.values().length];
    /**
     * Assigned only in the static block below; getStateAfter indexes it with event.ordinal(), so
     * every event has a slot.
     */
    public static final int[] EVENT_CASES;

    static {
        try {
            // Index 1 is INITIALIZED, 2 CREATED, 3 STARTED and 4 RESUMED, giving cases 1 to 4.
            // DESTROYED, at index 0, gets 5.
            STATE_CASES[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            STATE_CASES[2] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            STATE_CASES[3] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            STATE_CASES[4] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            STATE_CASES[0] = 5;
        } catch (NoSuchFieldError e) {
        }
        // The numbering differs from ObserverAdapterSwitchMap: here ON_STOP is 2, ON_START 3 and
        // ON_RESUME 5.
        EVENT_CASES = new int[Lifecycle.Event.values().length];
        // Each assignment sits in its own try, so a NoSuchFieldError for one constant leaves just
        // that slot at 0 and the rest still filled.
        try {
            EVENT_CASES[Lifecycle.Event.ON_CREATE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            EVENT_CASES[Lifecycle.Event.ON_STOP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            EVENT_CASES[Lifecycle.Event.ON_START.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            EVENT_CASES[Lifecycle.Event.ON_PAUSE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            EVENT_CASES[Lifecycle.Event.ON_RESUME.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            EVENT_CASES[Lifecycle.Event.ON_DESTROY.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            // ON_ANY gets 7, which getStateAfter has no case for, so asking for its state throws
            // IllegalArgumentException.
            EVENT_CASES[Lifecycle.Event.ON_ANY.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
    }
}
