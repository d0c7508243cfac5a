/* Stand-in for the metadata of a running receiver application. */
package com.google.android.gms.cast;

public class ApplicationMetadata {
    private final String applicationId;

    ApplicationMetadata(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getApplicationId() {
        return applicationId;
    }
}
