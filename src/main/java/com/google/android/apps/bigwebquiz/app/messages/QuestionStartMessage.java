/*
 * Parses the id of the question the host has just started.
 */
package com.google.android.apps.bigwebquiz.app.messages;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The message contents for when the host tells the client that a question has started.
 */
public class QuestionStartMessage {
  public static final String TYPE_STRING = "question-start";

  public String questionId;

  public static QuestionStartMessage fromJson(JSONObject obj) throws JSONException {
    QuestionStartMessage m = new QuestionStartMessage();
    // The id is read from the question key, the same key the outgoing question-ready message uses.
    m.questionId = obj.getString("question");
    return m;
  }
}
