package android.arch.lifecycle;

public final class h_2 {
    public c_2 a;
    public GenericLifecycleObserver b;

    /**
     * a takes the final state only after b.g returns.
     */
    public final void a(f_2 owner, b_2 event) {
        c_2 newState = i_2.b(event);
        c_2 current = this.a;
        // While the observer is notified, hold the lower of the old and new states
        this.a = newState.compareTo(current) < 0 ? newState : current;
        b.g(owner, event);
        this.a = newState;
    }
}
