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

    /** Joins the groups of a matched meta tag. */
    public static final String separator = "|";

    /**
     * Ends the keyword in a search-list path. A twice URL-encoded keyword never holds it, and it is
     * no special character in a regular expression.
     */
    public static final String keywordSeparator = "~";
}
