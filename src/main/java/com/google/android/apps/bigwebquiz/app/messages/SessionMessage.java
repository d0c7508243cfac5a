/*
 * Reads the numeric "sessionId" of a "session" message. The -1 default remains only on instances
 * not built by fromJson, because fromJson throws when the key is missing.
 */
package com.google.android.apps.bigwebquiz.app.messages;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionMessage {
    public static final String TYPE_STRING = "session";

    private long sessionId = -1;
    public long getSessionId() { return sessionId; }

    public static SessionMessage fromJson(JSONObject json) throws JSONException {
        SessionMessage message = new SessionMessage();
        message.sessionId = json.getLong("sessionId");
        return message;
    }
}
