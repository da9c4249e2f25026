package android.arch.lifecycle;

public abstract class g_2 {
    /**
     * Filled with literal ordinals rather than ordinal() calls, so reordering c_2 makes this map
     * point at the wrong states.
     */
    public static final int[] $SwitchMap$android$arch$lifecycle$c_2 = new int[c_2.values().length];
    public static final int[] $SwitchMap$android$arch$lifecycle$b_2;

    static {
        try {
            // Index 1 is INITIALIZED, 2 CREATED, 3 STARTED and 4 RESUMED, giving cases 1 to 4.
            // DESTROYED, at index 0, gets 5.
            $SwitchMap$android$arch$lifecycle$c_2[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$android$arch$lifecycle$c_2[2] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$android$arch$lifecycle$c_2[3] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$android$arch$lifecycle$c_2[4] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$android$arch$lifecycle$c_2[0] = 5;
        } catch (NoSuchFieldError e) {
        }
        // The numbering differs from a_2: here ON_STOP is 2, ON_START 3 and ON_RESUME 5.
        $SwitchMap$android$arch$lifecycle$b_2 = new int[b_2.values().length];
        try {
            $SwitchMap$android$arch$lifecycle$b_2[b_2.ON_CREATE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$android$arch$lifecycle$b_2[b_2.ON_STOP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$android$arch$lifecycle$b_2[b_2.ON_START.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$android$arch$lifecycle$b_2[b_2.ON_PAUSE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$android$arch$lifecycle$b_2[b_2.ON_RESUME.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$android$arch$lifecycle$b_2[b_2.ON_DESTROY.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$android$arch$lifecycle$b_2[b_2.ON_ANY.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
    }
}
