/*
 * Marker for a completed quit; it has no payload and only TYPE_STRING identifies it.
 */
package com.google.android.apps.bigwebquiz.app.messages;

/**
 * Represents when a player has successfully quit.
 */
public class QuitSucceededMessage {
  public static final String TYPE_STRING = "quit-succeeded";
}
