/*
 * Marker for a player quitting; it has no payload and only TYPE_STRING identifies it.
 */
package com.google.android.apps.bigwebquiz.app.messages;

/**
 * Represents when a player quits playing.
 */
public class QuitMessage {
  public static final String TYPE_STRING = "quit";
}
