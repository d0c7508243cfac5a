/*
 * Builds the JSON envelopes the phone sends to the host. Every message is an object with a type
 * string and, when it has a payload, a nested data object holding the fields. The methods are
 * static and keep no state; callers pass the result to whatever transport sends it. Four builders
 * share the question-answer type and differ only in which data key carries the answer (answer,
 * option, order or coordinatePair), and that key is how the host tells the answer kinds apart.
 */
package com.google.android.apps.bigwebquiz.app.messages;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MessageCreator provides methods for creating JSONObjects representing the various messages that
 * phones can send to the host.
 */
public class MessageCreator {
  /**
   * Creates a message to join the quiz with the player's name and avatar.
   */
  public static JSONObject createJoinMessage(String name, String avatar) throws JSONException {
    // The payload goes in a nested data object, so name "P1" with avatar "cat" gives
    // {"type":"join","data":{"name":"P1","avatar":"cat"}}.
    JSONObject dataObj = new JSONObject();
    dataObj.put("name", name);
    dataObj.put("avatar", avatar);

    JSONObject obj = new JSONObject();
    obj.put("type", "join");
    obj.put("data", dataObj);
    return obj;
  }

  /**
   * Creates a message to start the quiz.
   */
  public static JSONObject createStartMesssage() throws JSONException {
    // Messages without a payload carry only the type key and no data object.
    JSONObject obj = new JSONObject();
    obj.put("type", "start");
    return obj;
  }

  /**
   * Creates a message to tell the groupcast that this client has received the new question.
   */
  public static JSONObject createQuestionReadyMessage(String questionId) throws JSONException {
    JSONObject dataObj = new JSONObject();
    // The key is question, the same key every question-answer message uses for the id.
    dataObj.put("question", questionId);

    JSONObject obj = new JSONObject();
    obj.put("type", "question-ready");
    obj.put("data", dataObj);
    return obj;
  }

  /**
   * Creates a message to tell the groupcast the numeric answer from the player
   */
  public static JSONObject createQuestionAnswerMessage(String questionId, double questionAnswer,
      double elapsedQuestionTime) throws JSONException {
    JSONObject dataObj = new JSONObject();
    dataObj.put("question", questionId);
    // Numeric answers go under answer as a double. JSONObject.put rejects NaN and infinite values
    // by throwing JSONException, so such an answer cannot be sent.
    dataObj.put("answer", questionAnswer);
    // time is written exactly as passed in; no unit conversion happens here.
    dataObj.put("time", elapsedQuestionTime);

    JSONObject obj = new JSONObject();
    obj.put("type", "question-answer");
    obj.put("data", dataObj);
    return obj;
  }

  /**
   * Creates a message to tell the groupcast the option selected by the player
   */
  public static JSONObject createQuestionAnswerMessage(String questionId, int questionAnswer,
      double elapsedQuestionTime) throws JSONException {
    JSONObject dataObj = new JSONObject();
    dataObj.put("question", questionId);
    // The type is the same as for the numeric answer, but the int is stored under option, so the
    // host tells them apart by key.
    dataObj.put("option", questionAnswer);
    dataObj.put("time", elapsedQuestionTime);

    JSONObject obj = new JSONObject();
    obj.put("type", "question-answer");
    obj.put("data", dataObj);
    return obj;
  }

  /**
   * Creates a message to tell the groupcast the coordinate pair selected by the player
   */
  public static JSONObject createQuestionMapsAnswerMessage(String questionId, int coordinatePair,
      double elapsedQuestionTime) throws JSONException {
    JSONObject dataObj = new JSONObject();
    dataObj.put("question", questionId);
    // Map answers store the chosen index under coordinatePair, a third key under the same
    // question-answer type.
    dataObj.put("coordinatePair", coordinatePair);
    dataObj.put("time", elapsedQuestionTime);

    JSONObject obj = new JSONObject();
    obj.put("type", "question-answer");
    obj.put("data", dataObj);
    return obj;
  }

  /**
   * Creates a message to tell the groupcast question ordering answer from player
   */
  public static JSONObject createQuestionAnswerMessage(String questionId, int[] questionAnswer,
      double elapsedQuestionTime) throws JSONException {
    // Copies the array into a JSONArray element by element, keeping order, so {2, 0, 1} becomes
    // [2,0,1]. An empty array gives [], and a null array throws NullPointerException at length.
    JSONArray answerTemp = new JSONArray();
    for (int i = 0; i < questionAnswer.length; i++) {
      answerTemp.put(questionAnswer[i]);
    }
    JSONObject dataObj = new JSONObject();
    dataObj.put("question", questionId);
    dataObj.put("order", answerTemp);
    dataObj.put("time", elapsedQuestionTime);

    JSONObject obj = new JSONObject();
    obj.put("type", "question-answer");
    obj.put("data", dataObj);
    return obj;
  }

  /**
   * Creates a message to tell the groupcast that this client has received a bonus.
   */
  public static JSONObject createBonusScoreMessage(int bonusId, int bonusScore)
      throws JSONException {
    JSONObject dataObj = new JSONObject();
    // The bonus id and score sit under data with the bonus-score type.
    dataObj.put("bonusId", bonusId);
    dataObj.put("score", bonusScore);

    JSONObject obj = new JSONObject();
    obj.put("type", "bonus-score");
    obj.put("data", dataObj);
    return obj;
  }

  /**
   * Creates a message to pause the quiz.
   */
  public static JSONObject createPauseMessage() throws JSONException {
    JSONObject obj = new JSONObject();
    obj.put("type", "pause");
    return obj;
  }

  /**
   * Creates a message to resume the quiz.
   */
  public static JSONObject createResumeMessage() throws JSONException {
    JSONObject obj = new JSONObject();
    obj.put("type", "resume");
    return obj;
  }

  /**
   * Creates a message to rejoin the quiz as the given player.
   **/
  public static JSONObject createRejoinMessage(String session) throws JSONException {
    JSONObject dataObj = new JSONObject();
    // The parameter is named session, but it is sent under the player key.
    dataObj.put("player", session);

    JSONObject obj = new JSONObject();
    obj.put("type", "rejoin");
    obj.put("data", dataObj);
    return obj;
  }

  /**
   * Creates a message to log a player out.
   **/
  public static JSONObject createExitGameMessage(String playerId) throws JSONException {
    JSONObject dataObj = new JSONObject();
    // Unlike quit, exit-game puts the player id inside data.
    dataObj.put("playerId", playerId);

    JSONObject obj = new JSONObject();
    obj.put("type", "exit-game");
    obj.put("data", dataObj);
    return obj;
  }

  /**
   * Creates a message used by players to quit the game.
   **/
  public static JSONObject createQuitGameMessage(String playerId) throws JSONException {
    JSONObject obj = new JSONObject();
    obj.put("type", "quit");
    return obj;
  }

  /**
   * Creates a message with the current unique question session ID.
   **/
  public static JSONObject createSessionMessage(long sessionId) throws JSONException {
    // sessionId is nested under data, so the shape matches the other payload messages.
    JSONObject obj = new JSONObject();
    obj.put("type", "session");
    JSONObject data = new JSONObject();
    data.put("sessionId", sessionId);
    obj.put("data", data);
    return obj;
  }

  /**
   * Creates a message that is used to instruct the host to move on from the current screen to the
   * appropriate one.
   */
  public static JSONObject createContinueMessage() throws JSONException {
    JSONObject obj = new JSONObject();
    // Uses the same continue string as ContinueMessage.TYPE_STRING, so one type word serves both
    // directions.
    obj.put("type", "continue");
    return obj;
  }

  /**
   * Creates a message to send the reservation request for joining the game.
   **/
  public static JSONObject createReserveMessage() throws JSONException {
    JSONObject obj = new JSONObject();
    // Reserve has no payload; a failure comes back with the reserve-failed type that
    // ReserveFailedMessage parses.
    obj.put("type", "reserve");
    return obj;
  }

  /**
   * Creates a message to send the join-status query to the host.
   **/
  public static JSONObject createJoinStatusMesssage() throws JSONException {
    JSONObject obj = new JSONObject();
    // Uses the same join-status string that JoinStatusResponseMessage.TYPE_STRING expects on the
    // reply.
    obj.put("type", "join-status");
    return obj;
  }
}
