package app.core;

import java.util.Hashtable;
import java.util.Random;

/**
 * Shared Random and fixed strings. The Hashtable built in the static block is never kept.
 */
public abstract class AppConstants {
    static {
        new Hashtable<>();
    }

    public static final Random random = new Random();
    public static final String numberOneMark = "№Ⅰ";
    public static final String secretKey = "YOUR_SECRET_KEY";
}
