/*
 * Marker with no payload; only TYPE_STRING identifies it.
 */
package com.google.android.apps.bigwebquiz.app.messages;

/**
 * Represents the host beginning to show the summary screen and activate this player's controller.
 */
public class FinalScoreStartMessage {
  public static final String TYPE_STRING = "final-score-start";
}
