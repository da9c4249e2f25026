/*
 * Holds a value with a version number and counts its active wrappers;
 * ObserverWrapper.activeStateChanged moves the count and calls onActive, onInactive and
 * considerNotify.
 */
package android.arch.lifecycle;

/**
 * Observed data: counts its active observers and hands its value to them.
 */
public class LiveData {
    public int mActiveCount;
    public Object mData;
    /**
     * Compared with each wrapper's mLastVersion, which starts at -1, so any version of 0 or more
     * is delivered once.
     */
    public int mVersion;

    public void onActive() {
    }

    public void onInactive() {
    }

    /**
     * Hands the value to an active observer that has not had this version yet.
     */
    public void considerNotify(ObserverWrapper observer) {
        if (!observer.mActive) {
            return;
        }
        // A wrapper still marked active whose shouldBeActive is now false is switched off, which
        // lowers mActiveCount, and gets no value.
        if (!observer.shouldBeActive()) {
            observer.activeStateChanged(false);
            return;
        }
        // With mVersion 2 and mLastVersion 2 nothing is sent, so each wrapper sees a given version
        // at most once.
        if (observer.mLastVersion >= mVersion) {
            return;
        }
        observer.mLastVersion = mVersion;
        observer.mObserver.onChanged(mData);
    }
}
