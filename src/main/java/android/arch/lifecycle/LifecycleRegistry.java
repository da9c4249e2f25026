/*
 * Maps a lifecycle event to the state it leaves an observer in, by looking up the event's case
 * number in LifecycleRegistrySwitchMaps.EVENT_CASES.
 */
package android.arch.lifecycle;

public abstract class LifecycleRegistry {
    /**
     * The state an event leads to. ON_ANY leads to none.
     */
    public static Lifecycle.State getStateAfter(Lifecycle.Event event) {
        // ON_CREATE (case 1) and ON_STOP (case 2) both end in CREATED; ON_ANY's case 7, or a slot
        // left 0, falls to default and throws.
        switch (LifecycleRegistrySwitchMaps.EVENT_CASES[event.ordinal()]) {
            case 1:
            case 2:
                return Lifecycle.State.CREATED;
            case 3:
            case 4:
                return Lifecycle.State.STARTED;
            case 5:
                return Lifecycle.State.RESUMED;
            case 6:
                return Lifecycle.State.DESTROYED;
            default:
                throw new IllegalArgumentException("Unexpected event value " + event);
        }
    }
}
