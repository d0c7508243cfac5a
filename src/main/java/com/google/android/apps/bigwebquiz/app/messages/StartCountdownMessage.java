/*
 * Reads the integer "time" of a "start-countdown" message. fromJson throws JSONException when the
 * key is absent or not numeric.
 */
package com.google.android.apps.bigwebquiz.app.messages;

import org.json.JSONException;
import org.json.JSONObject;

public class StartCountdownMessage {
    public static final String TYPE_STRING = "start-countdown";

    public int time = 0;

    public static StartCountdownMessage fromJson(JSONObject json) throws JSONException {
        StartCountdownMessage message = new StartCountdownMessage();
        message.time = json.getInt("time");
        return message;
    }
}
