package android.arch.lifecycle;

public abstract class i_2 {
    /**
     * The state an event leads to. ON_ANY leads to none.
     */
    public static c_2 b(b_2 event) {
        switch (g_2.$SwitchMap$android$arch$lifecycle$b_2[event.ordinal()]) {
            case 1:
            case 2:
                return c_2.CREATED;
            case 3:
            case 4:
                return c_2.STARTED;
            case 5:
                return c_2.RESUMED;
            case 6:
                return c_2.DESTROYED;
            default:
                throw new IllegalArgumentException("Unexpected event value " + event);
        }
    }
}
