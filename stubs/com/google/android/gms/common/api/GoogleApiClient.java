/*
 * Stand-in for Play services' GoogleApiClient, built for the Cast API: its connection is the one
 * to the stand-in Chromecast, which ChromecastDriver can suspend and restore. Callbacks arrive on
 * the main looper.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.ChromecastDriver;
import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        int CAUSE_SERVICE_DISCONNECTED = 1;
        int CAUSE_NETWORK_LOST = 2;

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private Cast.CastOptions castOptions;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
        }

        public <O> Builder addApi(Api<O> api, O options) {
            // Only Cast options are kept, so any other API added has no effect, while the real
            // builder connects each added API.
            if (options instanceof Cast.CastOptions) {
                castOptions = (Cast.CastOptions) options;
            }
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(castOptions, callbacks, failedListeners);
        }
    }

    private final Cast.CastOptions castOptions;
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected = false;
    private boolean connecting = false;

    private GoogleApiClient(Cast.CastOptions castOptions, List<ConnectionCallbacks> callbacks,
                            List<OnConnectionFailedListener> failedListeners) {
        this.castOptions = castOptions;
        this.callbacks = new ArrayList<ConnectionCallbacks>(callbacks);
        this.failedListeners = new ArrayList<OnConnectionFailedListener>(failedListeners);
    }

    public Cast.CastOptions getCastOptions() {
        return castOptions;
    }

    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        ChromecastDriver.clientConnecting(this);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return;
                }
                if (!ChromecastDriver.isDeviceReachable(castOptions)) {
                    connecting = false;
                    for (OnConnectionFailedListener l : new ArrayList<OnConnectionFailedListener>(failedListeners)) {
                        l.onConnectionFailed(new ConnectionResult(ConnectionResult.NETWORK_ERROR));
                    }
                } else if (!ChromecastDriver.isSuspended()) {
                    onConnectionRestored();
                }
            }
        });
    }

    public void reconnect() {
        connected = false;
        connecting = false;
        connect();
    }

    public void disconnect() {
        connected = false;
        connecting = false;
        ChromecastDriver.clientDisconnected(this);
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {
        this.callbacks.remove(callbacks);
    }

    public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
        failedListeners.remove(listener);
    }

    /** The driver suspended the connection: tells the callbacks, as the service would. */
    public void onConnectionLost(int cause) {
        if (!connected) {
            return;
        }
        // Unlike the real client, which tries to restore a suspended connection itself, this
        // leaves it down until the app calls connect or reconnect, because onConnectionRestored
        // only reaches a client that is connecting.
        connected = false;
        for (ConnectionCallbacks c : new ArrayList<ConnectionCallbacks>(callbacks)) {
            c.onConnectionSuspended(cause);
        }
    }

    /** The connection is up (again) for a client that asked for it. */
    public void onConnectionRestored() {
        if (!connecting) {
            return;
        }
        connecting = false;
        connected = true;
        for (ConnectionCallbacks c : new ArrayList<ConnectionCallbacks>(callbacks)) {
            c.onConnected(null);
        }
    }
}
