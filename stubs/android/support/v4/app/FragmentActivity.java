/*
 * Stand-in for the Android support library's FragmentActivity: an Activity whose support fragment
 * manager is the platform's fragment manager.
 */
package android.support.v4.app;

import android.app.Activity;
import android.app.FragmentManager;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }

    @Override
    public void onAttachFragment(android.app.Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof Fragment) {
            onAttachFragment((Fragment) fragment);
        }
    }

    /** Called when a support fragment is attached to this activity. */
    public void onAttachFragment(Fragment fragment) {
    }
}
