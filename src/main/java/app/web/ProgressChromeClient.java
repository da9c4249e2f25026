/*
 * Turns WebView load progress into a hide-progress message for the screen chosen by kind: 0 is the
 * book screen, 1 the common screen and 2 the home screen. Any other kind only passes progress on
 * to super.
 */
package app.web;

import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.elletix.android.BookActivity;
import com.elletix.android.CommonActivity;
import com.elletix.android.HomeActivity;

public final class ProgressChromeClient extends WebChromeClient {

    public final int kind;
    public final AppCompatActivity activity;

    public ProgressChromeClient(AppCompatActivity activity, int kind) {
        super();
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        switch (this.kind) {
            case 0:
                // From 20 percent on, every progress update sends another empty message 11, which
                // ActivityMessageHandler handles by hiding the bar. For example, updates at 10,
                // 30, 80 and 100 send three messages.
                if (progress > 19) {
                    ((BookActivity) this.activity).handler.sendEmptyMessage(11);
                }
                super.onProgressChanged(view, progress);
                break;
            case 1:
                if (progress > 19) {
                    ((CommonActivity) this.activity).handler.sendEmptyMessage(11);
                }
                super.onProgressChanged(view, progress);
                break;
            case 2:
                if (progress > 19) {
                    ((HomeActivity) this.activity).handler.sendEmptyMessage(11);
                }
                super.onProgressChanged(view, progress);
                break;
            default:
                super.onProgressChanged(view, progress);
        }
    }

}
