/*
 * Marker for a host pause; it has no payload and only TYPE_STRING identifies it.
 */
package com.google.android.apps.bigwebquiz.app.messages;

/**
 * Represents when the host has paused the quiz and puts the clients into a paused state as well.
 */
public class PauseMessage {
  public static final String TYPE_STRING = "pause";
}
