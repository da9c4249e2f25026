/*
 * Observer wrapper that never asks to be deactivated, so LiveData's considerNotify never switches
 * it off because of shouldBeActive.
 */
package android.arch.lifecycle;

/**
 * An ObserverWrapper whose shouldBeActive() always returns true.
 */
public final class AlwaysActiveObserver extends ObserverWrapper {
    @Override
    public final boolean shouldBeActive() {
        return true;
    }

    public AlwaysActiveObserver(LiveData data, Observer wrapped) {
        super(data, wrapped);
    }
}
