/* Stand-in for the Android support library's MotionEventCompat: the platform call it wraps. */
package android.support.v4.view;

import android.view.MotionEvent;

public class MotionEventCompat {
    public static int getActionMasked(MotionEvent event) {
        return event.getActionMasked();
    }
}
