/*
 * A broadcast receiver that logs Wi-Fi supplicant and enabled-state broadcasts. It turns
 * network-state broadcasts into connect and disconnect callbacks on an optional WifiStateListener.
 * Only NETWORK_STATE_CHANGED_ACTION reaches the listener, and only when the connected flag differs
 * from the last one this instance saw. Which actions arrive depends on the IntentFilter used when
 * the receiver is registered.
 */
package com.google.android.apps.bigwebquiz.app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.google.android.apps.bigwebquiz.app.interfaces.WifiStateListener;

public class WifiStatusReceiver extends BroadcastReceiver {
    public static final String LOG_TAG = "WifiStatusReceiver";
    /**
     * Boxed so that null can mean no network broadcast has been seen yet. As a result, the first
     * such broadcast always notifies the listener.
     */
    Boolean wifiConnected = null;

    WifiStateListener listener;

    /**
     * The listener can be set or replaced at any time. With no listener, wifiConnected is still
     * tracked but no callback fires.
     */
    public void setWifiStateListener(WifiStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive( Context context, Intent intent ) {
        String action = intent.getAction();
        Log.i(LOG_TAG, "action received: " + action);
        // Supplicant connection changes are only logged and never change wifiConnected.
        if( action.equals( WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION ) ) {
            boolean isConnected = intent.getBooleanExtra( WifiManager.EXTRA_SUPPLICANT_CONNECTED, false );
            Log.i(LOG_TAG, "wifi supplicant connection changed: " + isConnected );
        } else if( action.equals( WifiManager.SUPPLICANT_STATE_CHANGED_ACTION ) ) {
            SupplicantState state = intent.getParcelableExtra( WifiManager.EXTRA_NEW_STATE );
        } else if( action.equals( WifiManager.WIFI_STATE_CHANGED_ACTION ) ) {
            // Enabled-state changes are only logged. A missing extra defaults to
            // WIFI_STATE_UNKNOWN.
            switch( intent.getIntExtra( WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN ) ) {
                case WifiManager.WIFI_STATE_DISABLED:
                    Log.i(LOG_TAG, "WiFi enabled state: disabled");
                    break;

                case WifiManager.WIFI_STATE_DISABLING:
                    Log.i(LOG_TAG, "WiFi enabled: disabling");
                    break;

                case WifiManager.WIFI_STATE_ENABLED:
                    Log.i(LOG_TAG, "WiFi enabled: enabled");
                    break;

                case WifiManager.WIFI_STATE_ENABLING:
                    Log.i(LOG_TAG, "WiFi enabled: enabling");
                    break;

                case WifiManager.WIFI_STATE_UNKNOWN:
                    Log.i(LOG_TAG, "WiFi enabled: unknown");
                    break;
            }
        } else if( action.equals( WifiManager.NETWORK_STATE_CHANGED_ACTION ) ) {
            NetworkInfo networkInfo = intent.getParcelableExtra(
                    WifiManager.EXTRA_NETWORK_INFO );
            boolean isConnected = networkInfo.isConnected();

            // The null check runs before the comparison unboxes wifiConnected, so repeated
            // broadcasts with the same state are ignored. For example, connected, connected,
            // disconnected fires onWifiConnected once and then onWifiDisconnected once.
            if( wifiConnected == null || wifiConnected != isConnected ) {
                wifiConnected = isConnected;
                Log.i(LOG_TAG, "Wifi connection state changed, isConnected: " + isConnected);
                if (isConnected) {
                    if (listener != null) {
                        listener.onWifiConnected();
                    }
                } else {
                    if (listener != null) {
                        listener.onWifiDisconnected();
                    }
                }
            }
        }
    }
}
