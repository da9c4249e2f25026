/*
 * Pairs a lifecycle observer with the state it was last brought to, and moves that state when an
 * event is dispatched.
 */
package android.arch.lifecycle;

public final class ObserverWithState {
    public Lifecycle.State mState;
    public GenericLifecycleObserver mObserver;

    /**
     * mState takes the final state only after mObserver.onStateChanged returns.
     */
    public final void dispatchEvent(LifecycleOwner owner, Lifecycle.Event event) {
        // Throws IllegalArgumentException for ON_ANY before mState or the observer is touched.
        Lifecycle.State newState = LifecycleRegistry.getStateAfter(event);
        Lifecycle.State current = this.mState;
        // While the observer is notified, hold the lower of the old and new states
        this.mState = newState.compareTo(current) < 0 ? newState : current;
        mObserver.onStateChanged(owner, event);
        this.mState = newState;
    }
}
