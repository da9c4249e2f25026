/*
 * On ACTION_USER_PRESENT, sent when the device is unlocked, gives BookService the receiving
 * context and starts it.
 */
package com.elletix.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UnLockScreenReceiver extends BroadcastReceiver {
    /**
     * 解锁
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            //接收到解锁广播，启动后台服务
            BookService.appContext = context;
            try {
                // A failed start is ignored, so the broadcast never crashes the app.
                context.startService(new Intent(context, BookService.class));
            } catch (Exception e) {
            }
        }
    }
}
