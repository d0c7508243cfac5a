/*
 * Carries only the "resume" type string and has no payload fields.
 */
package com.google.android.apps.bigwebquiz.app.messages;

public class ResumeMessage {
    public static final String TYPE_STRING = "resume";
}
