/*
 * Marker with no payload; only TYPE_STRING identifies it.
 */
package com.google.android.apps.bigwebquiz.app.messages;

/**
 * Represents when the host sends an event for advancing past host states.
 */
public class ContinueMessage {
  public static final String TYPE_STRING = "continue";
}
