/*
 * Parses a join refusal into a single reason string.
 */
package com.google.android.apps.bigwebquiz.app.messages;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The contents of a JoinFailedMessage, when a player tries to join a quiz but fails
 */
public class JoinFailedMessage {
    public static final String TYPE_STRING = "join-failed";

    /**
     * Known reason values; compare getReason() against them with equals, since they must match by
     * content.
     */
    public static final String REASON_NO_RESERVATION = "no reservation";
    public static final String REASON_QUIZ_IN_PROGRESS = "quiz in progress";
    public static final String REASON_PAUSED = "paused";
    public static final String REASON_DEAD = "dead";
    public static final String REASON_PLAYER_DOES_NOT_EXIST = "player does not exist";
    public static final String REASON_FULL = "full";

    private String reason;

    public String getReason() {
        return reason;
    }

    public static JoinFailedMessage fromJson(JSONObject obj) throws JSONException {
        JoinFailedMessage m = new JoinFailedMessage();
        // reason is required; if the key is missing, fromJson throws JSONException.
        m.reason = obj.getString("reason");
        return m;
    }
}
