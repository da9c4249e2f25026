/*
 * Holds process-wide static values that other classes read and assign: the app context, the cache
 * database helper, language and resume settings, version values, a list of text files and four
 * host names. Static blocks and field initialisers run once, in textual order, when the class
 * loads.
 */
package app.web;

import android.content.Context;

import app.core.CacheDatabaseHelper;
import app.core.WebAppHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Random;

public abstract class AppGlobals {

    public static Context appContext;

    public static CacheDatabaseHelper cache;

    static {
        new ArrayList<>();
    }

    public static Boolean useTraditionalChinese = false;
    public static String userLanguage           = "auto";
    public static String resumeUrl;
    public static final String appVersionName  = "";

    public static final Integer appVersion   = 1060;

    static {
        // Static initializers and field assignments run in textual order. This block therefore
        // runs during class loading, before sysVersion and textFiles are assigned.
        WebAppHelper.toTraditionalChinese("熊猫书库");
        new Hashtable<>();
        new Hashtable<>();
        new Random();
    }

    public static int sysVersion             = 7;

    public static ArrayList<File> textFiles              = new ArrayList<>();

    static {
        new HashSet<>();
        new HashSet<>();
        new HashMap<>();
    }

    /**
     * The primary host and the three mirrors are mutable, so other code can switch hosts at run
     * time by assigning these fields.
     */
    public static String primaryHost = "mirror0.example";

    public static String mirrorHost1 = "mirror1.example";

    public static String mirrorHost2 = "mirror2.example";

    public static String mirrorHost3 = "mirror3.example";

}
