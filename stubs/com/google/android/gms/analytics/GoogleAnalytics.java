/*
 * Stand-in for the Play services analytics service: a plain logger. Trackers write each hit with
 * its fields to the log and send nothing anywhere.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Logger logger = new Logger();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Logger getLogger() {
        return logger;
    }

    /**
     * Ignores configResId; the real service loads tracker settings from it.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker(logger);
    }
}
