package com.google.android.apps.bigwebquiz.app.interfaces;

/**
 * Listener for changes in the WiFi connectivity state of the device
 */
public interface WifiStateListener {
  /**
   * The device has connected to WiFi.
   */
  void onWifiConnected();

  /**
   * The WiFi connection has been lost.
   */
  void onWifiDisconnected();
}
