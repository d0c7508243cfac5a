/* Stand-in for the Cast status codes. */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.CommonStatusCodes;

/**
 * Holds only some of the status codes that the real class defines.
 */
public class CastStatusCodes extends CommonStatusCodes {
    public static final int UNKNOWN_ERROR = 13;
    public static final int AUTHENTICATION_FAILED = 2000;
    public static final int INVALID_REQUEST = 2001;
    public static final int CANCELED = 2002;
    public static final int NOT_ALLOWED = 2003;
    public static final int APPLICATION_NOT_FOUND = 2004;
    public static final int APPLICATION_NOT_RUNNING = 2005;
    public static final int MESSAGE_TOO_LARGE = 2006;
    public static final int MESSAGE_SEND_BUFFER_TOO_FULL = 2007;
    public static final int NETWORK_ERROR = 7;
}
