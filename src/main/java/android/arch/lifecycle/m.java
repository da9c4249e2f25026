package android.arch.lifecycle;

/**
 * Observed data: counts its active observers and hands its value to them.
 */
public class m {
    public int mActiveCount;
    public Object mData;
    public int mVersion;

    public void onActive() {
    }

    public void onInactive() {
    }

    /**
     * Hands the value to an active observer that has not had this version yet.
     */
    public void c(l observer) {
        if (!observer.b) {
            return;
        }
        if (!observer.k()) {
            observer.h(false);
            return;
        }
        if (observer.c >= mVersion) {
            return;
        }
        observer.c = mVersion;
        observer.a.a(mData);
    }
}
