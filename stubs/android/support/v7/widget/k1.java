package android.support.v7.widget;

import android.view.View;
import android.widget.Toast;

/**
 * Stand-in for the support library's tooltip handler (before SDK 26): a long click on the anchor
 * shows its tooltip text in a framework Toast. j is the pending handler, k the one showing.
 */
public final class k1 implements View.OnLongClickListener {

    public static k1 j;
    public static k1 k;
    public final View a;
    public final CharSequence text;
    public Toast toast;

    public k1(View anchor, CharSequence text) {
        this.a = anchor;
        this.text = text;
        anchor.setLongClickable(true);
        anchor.setOnLongClickListener(this);
    }

    /** Makes handler the pending one. */
    public static void b(k1 handler) {
        j = handler;
    }

    @Override
    public boolean onLongClick(View view) {
        if (k != null) {
            k.a();
        }
        k = this;
        toast = Toast.makeText(a.getContext(), text, Toast.LENGTH_SHORT);
        toast.show();
        return true;
    }

    /** Hides the tooltip. */
    public void a() {
        if (k == this) {
            k = null;
        }
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
