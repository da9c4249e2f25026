package android.arch.lifecycle;

public abstract class l {
    public boolean b;
    public final m d;
    public int c;
    public final o_2 a;

    /**
     * A call that repeats the current value does nothing.
     */
    public final void h(boolean newActive) {
        if (newActive == this.b) {
            return;
        }
        this.b = newActive;
        m data = this.d;
        // Read before the count changes, so onActive fires only on the 0 to 1 step and onInactive
        // only on 1 to 0.
        boolean wasInactive = data.mActiveCount == 0;
        data.mActiveCount += this.b ? 1 : -1;
        if (wasInactive && this.b) {
            data.onActive();
        }
        if (data.mActiveCount == 0 && !this.b) {
            data.onInactive();
        }
        // Only becoming active calls d.c(this).
        if (this.b) {
            data.c(this);
        }
    }

    public void i() {
    }

    public boolean j(f_2 owner) {
        return false;
    }

    public l(m data, o_2 wrapped) {
        this.d = data;
        c = -1;
        this.a = wrapped;
    }

    public abstract boolean k();
}
