/*
 * Runs on the looper given at construction and moves from the splash screen to HomeActivity when
 * it receives a message with what equal to 1.
 */
package app.web;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.core.AppConstants;
import com.elletix.android.FlashActivity;
import com.elletix.android.HomeActivity;

import java.util.Random;

public final class FlashHandler extends Handler {

	public FlashHandler(Looper looper) {
		super(looper);
	}
	
    public final void handleMessage(Message msg) {
        // Any other what value is ignored, and FlashActivity.instance must already be set before
        // such a message arrives.
        if (msg.what == 1) {
            Random random = AppConstants.random;
            Intent localIntent = new Intent();
            localIntent.setClass(FlashActivity.instance, HomeActivity.class);
            FlashActivity.instance.startActivity(localIntent);//打开主窗口
        }
    }
}
