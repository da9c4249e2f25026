package android.support.v7.app;

/**
 * Stand-in for the support library's action bar, as AppCompatActivity.getSupportActionBar() gives
 * it: it hands the work to the framework's action bar.
 */
public final class ActionBar {

    public final android.app.ActionBar bar;

    public ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    /** Hides the bar. */
    public void hide() {
        bar.hide();
    }
}
