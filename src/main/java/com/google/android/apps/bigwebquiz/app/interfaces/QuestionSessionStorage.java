/*
 * Stores one long question session id and returns it on request.
 */
package com.google.android.apps.bigwebquiz.app.interfaces;

public interface QuestionSessionStorage {

  public void putSession(long session);

  public long getSession();

}
