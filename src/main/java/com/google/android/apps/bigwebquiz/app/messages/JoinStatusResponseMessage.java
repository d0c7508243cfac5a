/*
 * Parses the host's join-status reply into a joinable flag and an optional reason.
 */
package com.google.android.apps.bigwebquiz.app.messages;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents when the host responds with the player's join status.
 */
public class JoinStatusResponseMessage {
  public boolean joinable;

  public String reason = null;

  public static final String TYPE_STRING = "join-status";

  /**
   * The constructor is package-private, so outside code gets instances only through fromJson.
   */
  JoinStatusResponseMessage(boolean joinable, String reason) {
    this.joinable = joinable;
    this.reason = reason;
  }

  public static JoinStatusResponseMessage fromJson(JSONObject obj) throws JSONException {
    // joinable is required. reason starts null and is overwritten only when the key is present.
    JoinStatusResponseMessage resp = new JoinStatusResponseMessage(obj.getBoolean("joinable"), null);
    if (obj.has("reason")) {
      resp.reason = obj.getString("reason");
    }
    return resp;
  }
}
