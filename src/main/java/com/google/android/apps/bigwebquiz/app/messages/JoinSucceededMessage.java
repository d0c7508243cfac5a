/*
 * Parses a successful join into the joined player's identity and an optional quiz state.
 */
package com.google.android.apps.bigwebquiz.app.messages;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The contents of a JoinSucceededMessage, when a player has successfully joined a quiz.
 */
public class JoinSucceededMessage {
  public static final String TYPE_STRING = "join-succeeded";

  public PlayerInfo player;
  public String state;

  /**
   * Possible state values; state stays null when the host omits it.
   */
  public static final String STATE_LOBBY = "lobby";
  public static final String STATE_QUIZ_IN_PROGRESS = "quiz in progress";
  public static final String STATE_PAUSED = "paused";
  public static final String STATE_FINISHED = "finished";
  public static final String STATE_DEAD = "dead";

  public static JoinSucceededMessage fromJson(JSONObject obj) throws JSONException {
    JoinSucceededMessage msg = new JoinSucceededMessage();
    // The nested player object is required, and PlayerInfo.fromJson in turn needs all four of its
    // keys.
    msg.player = PlayerInfo.fromJson(obj.getJSONObject("player"));
    if (obj.has("state")) {
      msg.state = obj.getString("state");
    }
    return msg;
  }
}
