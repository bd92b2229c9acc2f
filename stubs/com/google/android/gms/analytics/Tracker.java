/*
 * Stand-in for Google Analytics' Tracker, which no registry here serves: only the members that the
 * app calls. It keeps the hits it is given, each with the screen name set at the time, and sends
 * nothing.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    /** The property id or the configuration resource id that the tracker was made from. */
    public final Object config;
    public final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();
    private String screenName;

    Tracker(Object config) {
        this.config = config;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        hit.put("screen", screenName);
        sent.add(hit);
    }
}
