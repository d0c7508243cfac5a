/* Stand-in for the analytics tracker: logs each hit with its fields under the tag "Tracker". */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Only logs hits, where the real tracker sends them to Google Analytics.
 */
public class Tracker {
    public static final String LOG_TAG = "Tracker";
    private final Logger logger;
    private String screenName;

    Tracker(Logger logger) {
        this.logger = logger;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> fields = new TreeMap<String, String>(hit);
        if (screenName != null) {
            fields.put("screen", screenName);
        }
        if (logger.getLogLevel() <= Logger.LogLevel.INFO) {
            Log.i(LOG_TAG, "hit " + fields);
        }
    }
}
