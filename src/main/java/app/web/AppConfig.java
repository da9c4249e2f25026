/*
 * Static holder of site settings and state shared across the app: URLs, version and update texts,
 * the token, the current domain, the key, and two tables keyed by path.
 */
package app.web;

import java.util.Hashtable;

/**
 * The site's settings, as loadSiteConfig sets them, and the domain in use.
 */
public abstract class AppConfig {

    /**
     * Every string starts empty rather than null, so reads before loading do not throw.
     */
    public static String homeUrl = "";
    public static String typeUrl = "";
    public static String bookmarkUrl = "";
    public static String myUrl = "";
    public static String latestVersion = "";
    public static String token = "";

    /** The domain in use: the one that answered the settings, then the quickest mirror. */
    public static String currentDomain = "";

    public static String updateUrl = "";
    public static String updateMessage = "";

    /** The key the bridge's requests are encrypted with (the server's UserCryptKey). */
    public static String encryptionKey = "";

    /** Paths the content provider has served once. */
    public static Hashtable loadedPaths = new Hashtable<String, Boolean>();

    /** Sizes of the bundled asset copies of site files, by path. */
    public static Hashtable assetSizes = new Hashtable<String, Integer>();
}
