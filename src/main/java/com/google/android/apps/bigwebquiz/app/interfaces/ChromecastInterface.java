/*
 * Declares the operations a Cast connection manager must offer: connecting to and disconnecting
 * from the API, tracking the selected route, and launching, joining, leaving or stopping the
 * receiver application.
 */
package com.google.android.apps.bigwebquiz.app.interfaces;

public interface ChromecastInterface {
  void ensureApiConnection();

  void disconnectApi();

  void clearSelectedRoute();

  boolean isApiConnected();

  boolean joinApplication();

  boolean isChromecastSelected();

  boolean isApplicationRunning();

  void stopApplication();

  void leaveApplication();

  String getLastKnownAppStatus();

  boolean launchApplication(boolean relaunchIfFound);
}
