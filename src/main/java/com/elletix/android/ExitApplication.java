/*
 * Shared registry of open activities; exitAll finishes every one and empties the list.
 */
package com.elletix.android;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Keeps the open screens so that they can all be closed at once.
 */
public final class ExitApplication {

    private static final ExitApplication instance = new ExitApplication();
    /**
     * Nothing removes an entry except exitAll, so screens closed on their own stay listed until
     * then.
     */
    private final ArrayList<Activity> activities = new ArrayList<Activity>();

    public static ExitApplication getInstance() {
        return instance;
    }

    /**
     * Synchronized, like exitAll, so an add cannot run during the finishing loop.
     */
    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void exitAll() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
