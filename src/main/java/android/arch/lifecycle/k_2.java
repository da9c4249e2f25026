package android.arch.lifecycle;

/**
 * Subclass of l whose k() always returns true.
 */
public final class k_2 extends l {
    @Override
    public final boolean k() {
        return true;
    }

    public k_2(m data, o_2 wrapped) {
        super(data, wrapped);
    }
}
