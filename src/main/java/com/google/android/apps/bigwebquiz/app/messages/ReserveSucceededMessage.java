/*
 * Parses a reserve-succeeded JSON object into public fields: the joinable flag, quiz and state.
 * When a "screens" object is present, it also builds the lobby and paused screen styles through
 * ScreenMessageElement.fromJson. A missing required key raises JSONException from the org.json
 * getters.
 */
package com.google.android.apps.bigwebquiz.app.messages;

import org.json.JSONException;
import org.json.JSONObject;

public class ReserveSucceededMessage {
    public static final String TYPE_STRING = "reserve-succeeded";

    public boolean joinable;
    public String quiz;
    public String state;
    public ScreenMessageElement lobbyScreen;
    public ScreenMessageElement pausedScreen;

    public static ReserveSucceededMessage fromJson(JSONObject json) throws JSONException {
        ReserveSucceededMessage message = new ReserveSucceededMessage();
        message.joinable = json.getBoolean("joinable");
        message.quiz = json.getString("quiz");
        message.state = json.getString("state");
        // Screen styles are optional in the message
        if(json.has("screens")) {
            JSONObject screensJson = json.getJSONObject("screens");
            // Once "screens" is present, both "lobby" and "paused" are required and getJSONObject
            // throws if either is absent. Without "screens", both screen fields stay null.
            message.lobbyScreen = ScreenMessageElement.fromJson(screensJson.getJSONObject("lobby"));
            message.pausedScreen = ScreenMessageElement.fromJson(screensJson.getJSONObject("paused"));
        }
        return message;
    }
}
