/*
 * Parses the host's connect-succeeded payload into the current quiz id and state string.
 */
package com.google.android.apps.bigwebquiz.app.messages;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ConnectSucceededMessage class contains the game status sent to the clients on connection.
 * This allows the phone to return to the right screen state rather than presenting a phone
 * in a state inconsistent with the host screen.
 */
public class ConnectSucceededMessage {
  public static final String TYPE_STRING = "connect-succeeded";

  public String quiz;

  public String state;

  /**
   * fromJson never fills lobbyScreen or pausedScreen, so both stay null unless something else sets
   * them.
   */
  public ScreenMessageElement lobbyScreen;

  public ScreenMessageElement pausedScreen;

  public static ConnectSucceededMessage fromJson(JSONObject obj) throws JSONException {
    ConnectSucceededMessage m = new ConnectSucceededMessage();
    // getString throws JSONException when a key is missing, so both quiz and state are required.
    m.quiz = obj.getString("quiz");
    m.state = obj.getString("state");
    return m;
  }
}
