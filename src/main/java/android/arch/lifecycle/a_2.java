package android.arch.lifecycle;

public abstract class a_2 {
    /**
     * Maps each b_2 ordinal to a case number from 1 to 7.
     */
    public static final int[] $SwitchMap$android$arch$lifecycle$b_2 = new int[b_2.values().length];

    static {
        // Each entry is guarded, so a constant missing at runtime leaves its slot 0 instead of
        // failing class initialisation.
        try {
            $SwitchMap$android$arch$lifecycle$b_2[b_2.ON_CREATE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$android$arch$lifecycle$b_2[b_2.ON_START.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$android$arch$lifecycle$b_2[b_2.ON_RESUME.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$android$arch$lifecycle$b_2[b_2.ON_PAUSE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$android$arch$lifecycle$b_2[b_2.ON_STOP.ordinal()] = 5;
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
