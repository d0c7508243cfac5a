/*
 * Marker with no payload; only TYPE_STRING identifies it.
 */
package com.google.android.apps.bigwebquiz.app.messages;

/**
 * Represents the end of the quiz.
 */
public class EndMessage {
  public final static String TYPE_STRING = "end";
}
