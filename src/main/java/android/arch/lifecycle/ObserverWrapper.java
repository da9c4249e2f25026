/*
 * Base for wrappers that link an Observer to a LiveData. It tracks whether the observer is active,
 * keeps the LiveData's active count in step and records the last value version it delivered.
 * Subclasses decide through shouldBeActive whether the observer may stay active.
 */
package android.arch.lifecycle;

public abstract class ObserverWrapper {
    public boolean mActive;
    public final LiveData mLiveData;
    /**
     * Starts at -1 so the first considerNotify delivers any value whose version is 0 or more.
     */
    public int mLastVersion;
    public final Observer mObserver;

    /**
     * A call that repeats the current value does nothing.
     */
    public final void activeStateChanged(boolean newActive) {
        if (newActive == this.mActive) {
            return;
        }
        this.mActive = newActive;
        LiveData data = this.mLiveData;
        // Read before the count changes, so onActive fires only on the 0 to 1 step and onInactive
        // only on 1 to 0.
        boolean wasInactive = data.mActiveCount == 0;
        // Two active wrappers give mActiveCount 2; one turning off leaves 1, so onInactive waits
        // until the second turns off too.
        data.mActiveCount += this.mActive ? 1 : -1;
        if (wasInactive && this.mActive) {
            data.onActive();
        }
        if (data.mActiveCount == 0 && !this.mActive) {
            data.onInactive();
        }
        // Only becoming active calls mLiveData.considerNotify(this).
        if (this.mActive) {
            // The value goes out at once if its version is newer than mLastVersion.
            data.considerNotify(this);
        }
    }

    public void detachObserver() {
    }

    public boolean isAttachedTo(LifecycleOwner owner) {
        return false;
    }

    public ObserverWrapper(LiveData data, Observer wrapped) {
        this.mLiveData = data;
        mLastVersion = -1;
        this.mObserver = wrapped;
    }

    public abstract boolean shouldBeActive();
}
