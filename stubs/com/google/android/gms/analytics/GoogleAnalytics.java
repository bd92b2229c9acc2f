/*
 * Stand-in for Google Analytics' GoogleAnalytics, which no registry here serves: only the members
 * that the app calls. It keeps what it is given and sends nothing.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    /** Activities reported started and not yet reported stopped. */
    public final List<Activity> started = new ArrayList<Activity>();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String propertyId) {
        return new Tracker(propertyId);
    }

    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }

    public void reportActivityStart(Activity activity) {
        started.add(activity);
    }

    public void reportActivityStop(Activity activity) {
        started.remove(activity);
    }
}
