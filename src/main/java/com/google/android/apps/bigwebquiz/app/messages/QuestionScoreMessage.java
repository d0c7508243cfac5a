/*
 * Parses a per-question score reply. score is required, while each answer-kind field is optional
 * and keeps a sentinel value when absent.
 */
package com.google.android.apps.bigwebquiz.app.messages;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionScoreMessage {
  public static final String TYPE_STRING = "question-score";

  public int score;
  /**
   * Float.MAX_VALUE means no numeric answer came back. The parsed double is narrowed to float,
   * which keeps only about seven significant digits.
   */
  public float answer = Float.MAX_VALUE;
  /**
   * -1 means absent for option and coordinatePair, and order stays null when absent.
   */
  public int option = -1;
  public int[] order = null;
  public int coordinatePair = -1;


  public static QuestionScoreMessage fromJson(JSONObject obj) throws JSONException {
    QuestionScoreMessage m = new QuestionScoreMessage();
    m.score = obj.getInt("score");
    if (obj.has("option")) {
      m.option = obj.getInt("option");
    }
    if (obj.has("coordinatePair")) {
      m.coordinatePair = obj.getInt("coordinatePair");
    }
    if (obj.has("order")) {
      JSONArray array = obj.getJSONArray("order");
      // The array is sized from the JSON array, so an empty order gives a zero-length array, which
      // is different from null.
      m.order = new int[array.length()];
      for (int i = 0; i < array.length(); i++) {
        m.order[i] = array.getInt(i);
      }
    }
    if (obj.has("answer")) {
      m.answer = (float) obj.getDouble("answer");
    }

    return m;
  }
}
