/*
 * Parses a host question message into one object whose filled fields depend on the question kind.
 * fromJson reads the common id, title and time, then checks the option, order, answer and
 * coordinatePair keys in turn. Each key that is present fills its own fields and overwrites
 * questionType, so the last match wins. Fields for absent kinds keep their defaults (null lists,
 * viewport -1, zero numbers).
 */
package com.google.android.apps.bigwebquiz.app.messages;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to hold question messages.
 */
public class QuestionMessage {
  public static final String TYPE_STRING = "question";

  /**
   * Value type for one map point. Equality and hashing use the exact double values, so contains
   * and indexOf work on lists of pairs.
   */
  public static class CoordinatePair {
    public double x;
    public double y;

    CoordinatePair(double x, double y) {
      this.x = x;
      this.y = y;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (o == null || getClass() != o.getClass()) {
        return false;
      }

      CoordinatePair that = (CoordinatePair) o;

      // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, unlike ==,
      // which keeps equals consistent with the bit-based hashCode.
      if (Double.compare(that.x, x) != 0) {
        return false;
      }
      if (Double.compare(that.y, y) != 0) {
        return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      int result;
      long temp;
      temp = Double.doubleToLongBits(x);
      // Folds each 64-bit pattern to 32 bits by XORing its two halves, then combines x and y with
      // the multiplier 31, so equal pairs always hash alike.
      result = (int) (temp ^ (temp >>> 32));
      temp = Double.doubleToLongBits(y);
      result = 31 * result + (int) (temp ^ (temp >>> 32));
      return result;
    }
  }

  /**
   * Question type
   * 0. Multiple choice
   * 1. Ordering
   * 2. Numeric
   * 3. Coordinate pairs
   */
  public int questionType;
  public int min;
  public int max;
  public int time;
  public int correct;
  /**
   * -1 means no viewport; only the coordinate-pair branch sets it.
   */
  public int viewport = -1;
  public String questionId;
  public String questionText;
  public List<String> options = null;
  public List<String> order = null;
  public List<String> shuffled = null;
  public double answer;
  public ScreenMessageElement screenMessageElement;
  public ArrayList<CoordinatePair> coordinatePairs = null;
  public ArrayList<CoordinatePair> shuffledCoordinatePairs = null;

  /**
   * Each array element must be an object with a text key, and only those strings are kept, in
   * array order. A missing field or key throws JSONException.
   */
  protected static ArrayList<String> fromArray(JSONObject obj, String field) throws JSONException {
    JSONArray array = obj.getJSONArray(field);
    ArrayList<String> res = new ArrayList<String>();
    for (int i = 0; i < array.length(); i++) {
      res.add(array.getJSONObject(i).getString("text"));
    }
    return res;
  }

  protected static ArrayList<CoordinatePair> getCoordinatePairs(JSONArray array)
      throws JSONException {
    // Each element must be an object with numeric x and y keys; the points keep array order.
    ArrayList<CoordinatePair> res = new ArrayList<CoordinatePair>();
    for (int i = 0; i < array.length(); i++) {
      res.add(
          new CoordinatePair(array.getJSONObject(i).getDouble("x"), array.getJSONObject(i).getDouble("y")));
    }
    return res;
  }

  /**
   * Packs an [r, g, b, a] array into an ARGB int: alpha goes in the top byte, then red, green and
   * blue. For [255, 0, 0, 255], 255<<24 plus 255<<16 gives 0xFFFF0000. Each component is expected
   * in 0..255, since values are added without masking.
   */
  protected static int colorFromArray(JSONArray array) throws JSONException {
    int res = 0;

    res += array.getInt(3) << 24;
    res += array.getInt(0) << 16;
    res += array.getInt(1) << 8;
    res += array.getInt(2);

    return res;
  }

  public static QuestionMessage fromJson(JSONObject obj) throws JSONException {
    QuestionMessage m = new QuestionMessage();
    // Question fields live in a nested question object, while the screen element is read from the
    // top level.
    JSONObject questionObj = obj.getJSONObject("question");
    m.questionId = questionObj.getString("id");
    m.questionText = questionObj.getString("title");
    m.time = questionObj.getInt("time");
    // correct is optional and stays 0 when absent.
    if (questionObj.has("correct")) {
      m.correct = questionObj.getInt("correct");
    }
    // Multiple choice needs option and shuffled together; questionType becomes 0.
    if (questionObj.has("option")) {
      m.options = fromArray(questionObj, "option");
      m.shuffled = fromArray(questionObj, "shuffled");
      m.questionType = 0;
    }
    // Ordering reuses shuffled. If both option and order appeared, this branch would overwrite
    // shuffled and set the type to 1.
    if (questionObj.has("order")) {
      m.order = fromArray(questionObj, "order");
      m.shuffled = fromArray(questionObj, "shuffled");
      m.questionType = 1;
    }

    // A numeric question requires a range array whose first two values become min and max, so [0,
    // 100] gives min 0 and max 100. getInt truncates a fractional bound.
    if (questionObj.has("answer")) {
      m.answer = questionObj.getDouble("answer");
      m.questionType = 2;
      JSONArray rangeArray = questionObj.getJSONArray("range");
      m.min = rangeArray.getInt(0);
      m.max = rangeArray.getInt(1);
    }

    // Here shuffled holds point objects instead of text objects, and viewport is required.
    if (questionObj.has("coordinatePair")) {
      m.coordinatePairs = getCoordinatePairs(questionObj.getJSONArray("coordinatePair"));
      m.shuffledCoordinatePairs = getCoordinatePairs(questionObj.getJSONArray("shuffled"));
      m.viewport = questionObj.getInt("viewport");
      m.questionType = 3;
    }

    // screen is required at the top level, so a question message without it makes fromJson throw.
    m.screenMessageElement = ScreenMessageElement.fromJson(obj.getJSONObject("screen"));
    return m;
  }
}
