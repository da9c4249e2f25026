package android.support.v7.widget;

import android.view.View;
import android.widget.Toast;

/**
 * Stand-in for the support library's tooltip handler (before SDK 26): a long click on the anchor
 * shows its tooltip text in a framework Toast. sPendingHandler is the pending handler,
 * sActiveHandler the one showing.
 */
public final class TooltipCompatHandler implements View.OnLongClickListener {

    public static TooltipCompatHandler sPendingHandler;
    public static TooltipCompatHandler sActiveHandler;
    public final View mAnchor;
    public final CharSequence text;
    public Toast toast;

    public TooltipCompatHandler(View anchor, CharSequence text) {
        this.mAnchor = anchor;
        this.text = text;
        anchor.setLongClickable(true);
        anchor.setOnLongClickListener(this);
    }

    /** Makes handler the pending one. */
    public static void setPendingHandler(TooltipCompatHandler handler) {
        sPendingHandler = handler;
    }

    @Override
    public boolean onLongClick(View view) {
        if (sActiveHandler != null) {
            sActiveHandler.hide();
        }
        sActiveHandler = this;
        toast = Toast.makeText(mAnchor.getContext(), text, Toast.LENGTH_SHORT);
        toast.show();
        return true;
    }

    /** Hides the tooltip. */
    public void hide() {
        if (sActiveHandler == this) {
            sActiveHandler = null;
        }
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
