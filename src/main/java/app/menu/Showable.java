package app.menu;

/**
 * A popup that can be shown and dismissed.
 */
public interface Showable {
    void show();

    void dismiss();

    boolean isShowing();
}
