/*
 * Parses a failed reservation reply into its reason string.
 */
package com.google.android.apps.bigwebquiz.app.messages;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The contents of a ReserveFailedMessage, when a player's reservation request fails.
 */
public class ReserveFailedMessage {
    public static final String TYPE_STRING = "reserve-failed";
    public String reason;

    public static ReserveFailedMessage fromJson(JSONObject obj) throws JSONException {
        ReserveFailedMessage m = new ReserveFailedMessage();
        // reason is required, so a reply without it makes fromJson throw JSONException.
        m.reason = obj.getString("reason");
        return m;
    }
}
