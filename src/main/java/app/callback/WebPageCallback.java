package app.callback;

/**
 * The page callbacks, which WebAppHelper's subclasses supply.
 */
public interface WebPageCallback {
}
