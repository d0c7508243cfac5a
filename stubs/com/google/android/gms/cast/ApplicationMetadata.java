/* Stand-in for the metadata of a running receiver application: the app only keeps it. */
package com.google.android.gms.cast;

/**
 * Has none of the real class's getters, such as getApplicationId.
 */
public class ApplicationMetadata {
}
