/*
 * Stand-in for Google Analytics' HitBuilders, which no registry here serves: only the members that
 * the app calls.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class AppViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("type", "appview");
            return hit;
        }
    }
}
