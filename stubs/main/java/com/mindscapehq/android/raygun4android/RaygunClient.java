/*
 * Stand-in for the crash-report service's client: the attached handler logs an uncaught crash and
 * hands it on to the handler that was there before. Nothing is sent.
 */
package main.java.com.mindscapehq.android.raygun4android;

import android.content.Context;
import android.util.Log;

public class RaygunClient {
    public static final String LOG_TAG = "RaygunClient";
    private static Context context;

    public static void Init(Context appContext) {
        // Only stores the context; the real client also reads its API key from the app manifest.
        context = appContext;
    }

    public static void AttachExceptionHandler() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (previous instanceof CrashLogger) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashLogger(previous));
    }

    private static class CrashLogger implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler previous;

        CrashLogger(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable error) {
            Log.e(LOG_TAG, "crash in " + thread.getName() + " of " + context, error);
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        }
    }
}
