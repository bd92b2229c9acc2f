package com.gardenor.fakecall;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * Activities cast getApplication() to this class, so it has to be the app's Application class for
 * their tracking calls to run.
 */
public class AnalyticAppTracker extends Application {
    // The following line should be changed to include the correct property id.
    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";

    public static int GENERAL_TRACKER = 0;

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    public AnalyticAppTracker() {
        super();
    }

    /**
     * Synchronized so concurrent callers for one name share a single cached Tracker. Any name
     * other than APP_TRACKER or GLOBAL_TRACKER gets the ecommerce config.
     */
    public synchronized Tracker getTracker(TrackerName appTracker) {
        if (!mTrackers.containsKey(appTracker)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = null;
            /*
			 * Creates an instance of Tracker. @return Tracker. @param
			 * propertyId the Tracking ID associated with the desired property.
			 */
            if (appTracker == TrackerName.APP_TRACKER)
                t = analytics.newTracker(PROPERTY_ID);
            else if (appTracker == TrackerName.GLOBAL_TRACKER)
                t = analytics.newTracker(R.xml.global_tracker);
            else
                t = analytics.newTracker(R.xml.ecommerce_tracker);

            mTrackers.put(appTracker, t);

        }
        return mTrackers.get(appTracker);
    }
}
