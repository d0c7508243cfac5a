/*
 * Parses the identity fields of one player from a JSON object.
 */
package com.google.android.apps.bigwebquiz.app.messages;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PlayerInfo class contains the properties to identify a player.
 */
public class PlayerInfo {

  public String senderId;
  public String playerId;
  public String name;
  public String avatar;

  public static PlayerInfo fromJson(JSONObject obj) throws JSONException {
    PlayerInfo pi = new PlayerInfo();
    pi.senderId = obj.getString("senderId");
    // The wire key is id, stored as playerId. All four keys are required, and a missing one throws
    // JSONException.
    pi.playerId = obj.getString("id");
    pi.name = obj.getString("name");
    pi.avatar = obj.getString("avatar");
    return pi;
  }
}
