/*
 * Applies messages to screen views on the looper's thread. Each message is routed first by kind
 * and then by msg.what, and the same code can mean different things in different kinds. Some
 * branches reach views through static fields of the activity classes, while others cast owner, so
 * a handler must be built with the owner its kind expects. Kinds 2, 4 and 7 and the reading branch
 * swallow exceptions. The download and install branches have no catch, so a wrong or null msg.obj
 * there throws out of handleMessage.
 */
package app.web;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.core.WebAppHelper;

import com.elletix.android.BookActivity;
import com.elletix.android.CommonActivity;
import com.elletix.android.DownLoadActivity;
import com.elletix.android.HomeActivity;
import com.elletix.android.InstallActivity;
import com.elletix.android.ReadActivity;

/**
 * One handler class serves several screens, selected by kind. Kinds 0 and 1 ignore messages, 2 is
 * the common screen, 3 download, 4 home, 5 install and 7 book. Any other value is the reading
 * screen.
 * owner must be the matching activity wherever it is cast.
 */
public final class ActivityMessageHandler extends Handler {

    /**
     * Read only in branches that cast it. Kinds 0 and 1 never use it, and ActivityWebViewClient
     * passes itself as the owner for those kinds.
     */
    public final Object owner;
    public final int   kind;

    public ActivityMessageHandler(Object owner, Looper looper, int kind) {
        // The looper decides which thread runs handleMessage. The view updates here must run on
        // the main looper, which is what ActivityWebViewClient passes.
        super(looper);
        this.kind  = kind;
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {

        switch (this.kind) {

            // Runnables given to postDelayed are run by dispatchMessage without calling
            // handleMessage, so these empty kinds still run them. ActivityWebViewClient relies on
            // this.
            case 1:
            case 0:
                break;

            case 2:
                // Messages are dropped when the thread is interrupted or when
                // CommonActivity.instance is null.
                if (!Thread.currentThread().isInterrupted() && CommonActivity.instance != null) {
                    try {
                        switch (msg.what) {
                            // Codes 10 and 12 show the bar and 11 hides it. ProgressChromeClient
                            // sends 11 once a page reaches 20 percent.
                            case 10:
                                try {
                                    CommonActivity.progressBar.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    Log.e("HomeActivity", e.getMessage());
                                }
                                break;
                            case 11:
                                try {
                                    CommonActivity.progressBar.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    Log.e("HomeActivity", e.getMessage());
                                }
                                break;
                            case 12:
                                try {
                                    CommonActivity.progressBar.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    Log.e("HomeActivity", e.getMessage());
                                }
                                break;
                            // Codes 20, 30 and 70 call toString on msg.obj. A null obj throws
                            // there, and the outer catch drops the message.
                            case 20:
                                WebAppHelper.handleUrlNavigation(
                                        CommonActivity.instance,
                                        CommonActivity.webView,
                                        msg.obj.toString()
                                );
                                break;

                            case 30:
                                Toast.makeText(
                                        CommonActivity.instance,
                                        msg.obj.toString(),
                                        Toast.LENGTH_SHORT)
                                        .show();
                                break;

                            // Goes back through the WebView history. On a page with no history it
                            // opens AppConfig.homeUrl instead.
                            case 40:
                                if (CommonActivity.webView.canGoBack()) {
                                    CommonActivity.webView.goBack();
                                } else {
                                    WebAppHelper.handleUrlNavigation(
                                            CommonActivity.instance,
                                            CommonActivity.webView,
                                            AppConfig.homeUrl
                                    );
                                }
                                break;

                            // This is the only code in this kind that casts owner, so owner must
                            // be a CommonActivity for title updates to work.
                            case 70:
                                ((CommonActivity)this.owner).titleLabel.setText(
                                    WebAppHelper.toTraditionalChinese(msg.obj.toString())
                                );
                                break;
                            // Unknown codes are ignored. This kind never calls
                            // super.handleMessage, which does nothing by default in Handler.
                            default:
                        }
                    } catch (Exception ignored) {}
                }

                break;

            case 3:
                switch (msg.what) {
                    // Codes 2000, 2010 and 2011 set the maximum, the progress and the secondary
                    // progress. All three unbox msg.obj, so it must be an Integer.
                    case 2000:
                        ((DownLoadActivity) this.owner).progressBar.setMax((Integer) msg.obj);
                        break;
                    case 2010:
                        ((DownLoadActivity) this.owner).progressBar.setProgress((int) msg.obj);
                        break;
                    case 2011:
                        ((DownLoadActivity) this.owner).progressBar.setSecondaryProgress((int) msg.obj);
                        break;
                    case 2020:
                        ((DownLoadActivity) this.owner).infoText.setText(
                            WebAppHelper.toTraditionalChinese((String) msg.obj)
                        );
                        break;
                    case 2030:
                        ((DownLoadActivity) this.owner).spiderInfoText.setText(
                            WebAppHelper.toTraditionalChinese((String) msg.obj)
                        );
                        break;
                    case 2040:
                        ((DownLoadActivity) this.owner)
                            .chapterTitleText.setText(
                                WebAppHelper.toTraditionalChinese((String) msg.obj)
                            );
                        break;
                    case 2050:
                        // Queues a code-30 toast message on DownLoadActivity.handler and then
                        // finishes the screen. That handler processes the toast later from its own
                        // queue, not inside this call.
                        String title = WebAppHelper.toTraditionalChinese("成功离线章节内容!");
                        Message message = new Message();
                        message.obj = title;
                        message.what = 30;
                        DownLoadActivity.handler.sendMessage(message);
                        DownLoadActivity.instance.finish();
                        break;
                    case 30:
                        // Uses the static DownLoadActivity.instance as the toast context, not
                        // owner.
                        Toast.makeText(
                                DownLoadActivity.instance,
                                msg.obj.toString(),
                                Toast.LENGTH_SHORT)
                                .show();
                        break;
                }

                super.handleMessage(msg);
                break;

            case 4:
                if (!Thread.currentThread().isInterrupted()) {
                    // Returns without calling super.handleMessage when HomeActivity.instance is
                    // null. When the thread is interrupted, the switch is skipped but super is
                    // still called.
                    if (HomeActivity.instance == null) {
                        return;
                    }
                    try {
                        switch (msg.what) {
                            case 10:
                                try {
                                    ((HomeActivity) this.owner).progressBar.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    Log.e("HomeActivity", e.getMessage());
                                }
                                break;
                            case 11:
                                try {
                                    ((HomeActivity) this.owner).progressBar.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    Log.e("HomeActivity", e.getMessage());
                                }
                                break;
                            case 12:
                                try {
                                    ((HomeActivity) this.owner).progressBar.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    Log.e("HomeActivity", e.getMessage());
                                }
                                break;
                            // Navigation, toasts and back use HomeActivity's static instance and
                            // mainWebView, while the progress codes cast owner.
                            case 20:
                                WebAppHelper.handleUrlNavigation(
                                    HomeActivity.instance, HomeActivity.mainWebView, msg.obj.toString()
                                );
                                break;
                            case 30:
                                Toast.makeText(
                                    HomeActivity.instance, msg.obj.toString(), Toast.LENGTH_SHORT
                                ).show();
                                break;
                            case 40:
                                if (HomeActivity.mainWebView.canGoBack()) {
                                    HomeActivity.mainWebView.goBack();
                                } else {
                                    WebAppHelper.handleUrlNavigation(
                                        HomeActivity.instance, HomeActivity.mainWebView, AppConfig.homeUrl
                                    );
                                }
                                break;
                        }
                    } catch (Exception ignored) {}
                }
                super.handleMessage(msg);
                break;

            case 5:
                // Code 0 shows the starting 0% text. Code 1 recomputes the percent from the
                // owner's downloadProgress and downloadSize. Code 2 fills the bar and shows the
                // completion text.
                switch (msg.what) {
                    case 0:
                        ((InstallActivity)this.owner).infoText.setText("下载中(0%)，请稍候！");
                        break;

                    case 1:
                        // 实时更新进度了
                        final InstallActivity activity = (InstallActivity) this.owner;
                        // The percent is downloadProgress over downloadSize, scaled to 100 and
                        // truncated by the int cast. For example, 99.9 shows as 99.
                        int progress = (int)(activity.downloadProgress/activity.downloadSize * 100.0);
                        activity.progressBar.setProgress(progress);
                        activity.infoText.setText("下载中(" +progress + "%)，请稍候！");
                        break;

                    case 2:
                        ((InstallActivity) this.owner).progressBar.setProgress(100);
                        ((InstallActivity) this.owner).infoText.setText("下载完成!");
                        break;
                }

                super.handleMessage(msg);
                break;

            case 7:
                // The book screen handles the home screen's codes in its own WebView.
                try {
                    // The cast is inside the try, so if owner has another type, every message
                    // becomes a no-op for this kind.
                    BookActivity book = (BookActivity) this.owner;
                    switch (msg.what) {
                        case 10:
                        case 12:
                            book.progressBar.setVisibility(View.VISIBLE);
                            break;
                        case 11:
                            book.progressBar.setVisibility(View.GONE);
                            break;
                        case 20:
                            // Unlike the home branch, the context comes from owner, while the
                            // WebView is BookActivity's static field.
                            WebAppHelper.handleUrlNavigation(book, BookActivity.webView, msg.obj.toString());
                            break;
                        case 30:
                            Toast.makeText(book, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                            break;
                        case 40:
                            if (BookActivity.webView.canGoBack()) {
                                BookActivity.webView.goBack();
                            } else {
                                WebAppHelper.handleUrlNavigation(book, BookActivity.webView, AppConfig.homeUrl);
                            }
                            break;
                    }
                } catch (Exception ignored) {}
                super.handleMessage(msg);
                break;

            default:
                if (!Thread.currentThread().isInterrupted()) {
                    // Code 10 has its own catch, so a failure there is only logged. Failures in
                    // codes 11, 12, 20 and 21 reach the outer catch and end that message's work.
                    try {
                        switch (msg.what) {
                            case 10:
                                try {
                                    ((ReadActivity) this.owner).progressBar.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    Log.e("ReadActivity", e.getMessage());
                                }
                                break;
                            case 11:
                                ((ReadActivity) this.owner).progressBar.setVisibility(View.GONE);
                                break;
                            case 12:
                                ((ReadActivity) this.owner).progressBar.setVisibility(View.VISIBLE);
                                break;

                            case 21:
                                ((ReadActivity) this.owner).webView.stopLoading();
                                try {
                                    ((ReadActivity) this.owner).webView.clearCache(true);
                                } catch (Exception ignored) {}
                                ((ReadActivity) this.owner).webView.reload();
                                break;

                            case 20:
                                WebAppHelper.handleUrlNavigation(
                                    ((ReadActivity) this.owner).activity,
                                    ((ReadActivity) this.owner).webView,
                                    msg.obj.toString()
                                );
                                break;

                            default:
                                break;
                        }
                    } catch (Exception ignored) {}
                }

                // Reached for every message of this kind, whether or not the thread is
                // interrupted.
                super.handleMessage(msg);
        }

    }
}
