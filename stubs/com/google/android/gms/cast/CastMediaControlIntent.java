/* Stand-in for the Cast media-route categories: one category per receiver application id. */
package com.google.android.gms.cast;

public class CastMediaControlIntent {
    public static final String CATEGORY_CAST = "com.google.android.gms.cast.CATEGORY_CAST";

    public static String categoryForCast(String applicationId) {
        // Null passes; the real one throws.
        return CATEGORY_CAST + "/" + applicationId;
    }
}
