/* Stand-in for Play services' ConnectionResult: the error code of a failed connection. */
package com.google.android.gms.common;

/**
 * Lacks the real class's hasResolution and startResolutionForResult.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int NETWORK_ERROR = 7;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + "}";
    }
}
