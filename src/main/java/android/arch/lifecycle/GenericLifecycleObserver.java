package android.arch.lifecycle;

/**
 * Receives each lifecycle event of its owner.
 */
public interface GenericLifecycleObserver {
    void g(f_2 owner, b_2 event);
}
