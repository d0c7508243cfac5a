/*
 * Parses a player's final score, rank and bling string.
 */
package com.google.android.apps.bigwebquiz.app.messages;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The contents of a FinalScoreMessage, holding the player's final score, rank and bling.
 */
public class FinalScoreMessage {
  public static final String TYPE_STRING = "final-score";

  public int score;
  public int rank;
  public String bling;
  /**
   * -1 means the host sent no index.
   */
  public int index = -1;

  /**
   * Renames wire tokens to local ones, then splits on a literal plus sign, so "shades+hat" yields
   * ["sunglasses", "dunce"]. bling must be non-null.
   */
  public String[] getBlingElements() {
    String actualBling = bling.replace("shades", "sunglasses").replace("hat", "dunce");
    return actualBling.split("[+]");
  }

  public static FinalScoreMessage fromJson(JSONObject obj) throws JSONException {
    FinalScoreMessage m = new FinalScoreMessage();
    m.score = obj.getInt("score");
    m.rank = obj.getInt("rank");
    m.bling = obj.getString("bling");
    if (obj.has("index")) {
      m.index = obj.getInt("index");
    }
    return m;
  }
}
