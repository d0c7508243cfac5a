/* Stand-in for the analytics service's logger: the level below which hits are not logged. */
package com.google.android.gms.analytics;

public class Logger {
    /** Log levels, most detailed first. */
    public static class LogLevel {
        public static final int VERBOSE = 0;
        public static final int INFO = 1;
        /**
         * The real LogLevel also defines ERROR after WARNING.
         */
        public static final int WARNING = 2;
    }

    private int logLevel = LogLevel.WARNING;

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public int getLogLevel() {
        return logLevel;
    }
}
