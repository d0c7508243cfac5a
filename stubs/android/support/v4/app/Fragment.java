/*
 * Stand-in for the Android support library's Fragment: the app's support fragments are the
 * platform's own fragments, so <fragment> tags inflate them and FragmentManager finds them by id.
 */
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
