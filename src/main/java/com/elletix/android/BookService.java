/*
 * Service that starts a new RandomNameThread on every start request and asks not to be recreated
 * if killed; binding is refused, as onBind returns null.
 */
package com.elletix.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.web.RandomNameThread;

/**
 * Background service started on unlock.
 */
public class BookService extends Service {

    public static Context appContext;
    public static String threadName;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new RandomNameThread().start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
