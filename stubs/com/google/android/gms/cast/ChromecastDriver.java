/*
 * Driver of the stand-in Chromecast and the quiz receiver running on it. A test, the start or a
 * person plays the receiver's part through it: offer devices, read what the app sent on its
 * namespace, send the receiver's messages, set the receiver's status, disconnect the receiver
 * application, suspend and restore the API connection, make the next launch fail. It holds no game
 * logic: besides the launch and join results it answers nothing by itself. Everything the app
 * hears from it arrives on the main looper.
 */
package com.google.android.gms.cast;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.media.MediaRouter;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChromecastDriver {
    private static final List<CastDevice> devices = new ArrayList<CastDevice>();
    private static final List<String> sentMessages = new ArrayList<String>();
    private static final Map<String, Cast.MessageReceivedCallback> messageCallbacks =
            new HashMap<String, Cast.MessageReceivedCallback>();
    private static GoogleApiClient activeClient;
    private static boolean applicationRunning = false;
    private static String applicationStatus = null;
    private static String sessionId = null;
    private static int sessions = 0;
    private static Integer nextLaunchFailure = null;
    private static boolean suspended = false;

    /** Offers a Chromecast with this friendly name; it shows in the device picker. */
    public static synchronized CastDevice offerDevice(String friendlyName) {
        CastDevice device = new CastDevice("device-" + (devices.size() + 1), friendlyName);
        devices.add(device);
        Bundle extras = new Bundle();
        extras.putSerializable(CastDevice.EXTRA_CAST_DEVICE, device);
        MediaRouter.getInstance(null).addRoute("cast-" + device.getDeviceId(), friendlyName,
                CastMediaControlIntent.CATEGORY_CAST, extras);
        return device;
    }

    /** The messages the app sent the receiver since the last call, oldest first. */
    public static synchronized List<String> takeSentMessages() {
        List<String> messages = new ArrayList<String>(sentMessages);
        sentMessages.clear();
        return messages;
    }

    /** Sends a message from the receiver to the app on every namespace the app listens on. */
    public static void sendToApp(final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<String, Cast.MessageReceivedCallback> entry
                        : new HashMap<String, Cast.MessageReceivedCallback>(messageCallbacks).entrySet()) {
                    entry.getValue().onMessageReceived(device(), entry.getKey(), message);
                }
            }
        });
    }

    /** Sets the receiver's application status; the app's Cast listener hears the change. */
    public static void setApplicationStatus(String status) {
        applicationStatus = status;
        post(new Runnable() {
            @Override
            public void run() {
                Cast.Listener listener = listener();
                if (listener != null) {
                    listener.onApplicationStatusChanged();
                }
            }
        });
    }

    /** Ends the receiver application with a status code; the app's Cast listener hears it. */
    public static void disconnectApplication(final int statusCode) {
        applicationRunning = false;
        post(new Runnable() {
            @Override
            public void run() {
                Cast.Listener listener = listener();
                if (listener != null) {
                    listener.onApplicationDisconnected(statusCode);
                }
            }
        });
    }

    /** Suspends the API connection with a cause until restoreConnection. */
    public static void suspendConnection(final int cause) {
        suspended = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (activeClient != null) {
                    activeClient.onConnectionLost(cause);
                }
            }
        });
    }

    /** Restores a suspended API connection for a client that is reconnecting. */
    public static void restoreConnection() {
        suspended = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (activeClient != null) {
                    activeClient.onConnectionRestored();
                }
            }
        });
    }

    /** Makes the next launch answer with this failure status code. */
    public static void failNextLaunch(int statusCode) {
        nextLaunchFailure = statusCode;
    }

    public static boolean isApplicationRunning() {
        return applicationRunning;
    }

    /** Forgets every device, message, session and failure, and the router's routes. */
    public static synchronized void reset() {
        devices.clear();
        sentMessages.clear();
        messageCallbacks.clear();
        activeClient = null;
        applicationRunning = false;
        applicationStatus = null;
        sessionId = null;
        sessions = 0;
        nextLaunchFailure = null;
        suspended = false;
        MediaRouter.reset();
    }

    // The Cast API stand-in's side.

    public static void clientConnecting(GoogleApiClient client) {
        if (activeClient != client) {
            messageCallbacks.clear();
        }
        activeClient = client;
    }

    public static void clientDisconnected(GoogleApiClient client) {
        if (activeClient == client) {
            activeClient = null;
            messageCallbacks.clear();
        }
    }

    public static boolean isSuspended() {
        return suspended;
    }

    public static boolean isDeviceReachable(Cast.CastOptions options) {
        return options != null && devices.contains(options.castDevice);
    }

    static Cast.ApplicationConnectionResult launch(GoogleApiClient client, boolean relaunchIfRunning) {
        if (!client.isConnected()) {
            return new ConnectionResult(new Status(CommonStatusCodes.INTERNAL_ERROR), false);
        }
        if (nextLaunchFailure != null) {
            Status failure = new Status(nextLaunchFailure);
            nextLaunchFailure = null;
            return new ConnectionResult(failure, false);
        }
        boolean launched = !applicationRunning || relaunchIfRunning;
        if (launched) {
            sessionId = "session-" + (++sessions);
        }
        applicationRunning = true;
        return new ConnectionResult(new Status(CommonStatusCodes.SUCCESS), launched);
    }

    static Cast.ApplicationConnectionResult join(GoogleApiClient client) {
        if (!client.isConnected() || !applicationRunning) {
            return new ConnectionResult(new Status(CastStatusCodes.APPLICATION_NOT_RUNNING), false);
        }
        return new ConnectionResult(new Status(CommonStatusCodes.SUCCESS), false);
    }

    static Status leave(GoogleApiClient client, boolean stop) {
        if (client == null) {
            throw new IllegalStateException("no API client");
        }
        if (stop) {
            applicationRunning = false;
            applicationStatus = null;
        }
        messageCallbacks.clear();
        return new Status(CommonStatusCodes.SUCCESS);
    }

    static synchronized Status receive(GoogleApiClient client, String namespace, String message) {
        if (client == null) {
            throw new IllegalStateException("no API client");
        }
        if (!client.isConnected() || client != activeClient) {
            return new Status(CastStatusCodes.NETWORK_ERROR);
        }
        sentMessages.add(message);
        return new Status(CommonStatusCodes.SUCCESS);
    }

    static void setMessageCallback(GoogleApiClient client, String namespace, Cast.MessageReceivedCallback callback) {
        if (client == null) {
            throw new IllegalStateException("no API client");
        }
        if (client != activeClient) {
            return;
        }
        if (callback == null) {
            messageCallbacks.remove(namespace);
        } else {
            messageCallbacks.put(namespace, callback);
        }
    }

    static String applicationStatus(GoogleApiClient client) {
        return applicationStatus;
    }

    private static CastDevice device() {
        return activeClient == null || activeClient.getCastOptions() == null
                ? null : activeClient.getCastOptions().castDevice;
    }

    private static Cast.Listener listener() {
        return activeClient == null || activeClient.getCastOptions() == null
                ? null : activeClient.getCastOptions().castListener;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static class ConnectionResult implements Cast.ApplicationConnectionResult {
        private final Status status;
        private final boolean wasLaunched;
        private final String resultStatus = applicationStatus;
        private final String resultSession = sessionId;

        ConnectionResult(Status status, boolean wasLaunched) {
            this.status = status;
            this.wasLaunched = wasLaunched;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public ApplicationMetadata getApplicationMetadata() {
            return status.isSuccess() ? new ApplicationMetadata() : null;
        }

        @Override
        public String getApplicationStatus() {
            return resultStatus;
        }

        @Override
        public String getSessionId() {
            return status.isSuccess() ? resultSession : null;
        }

        @Override
        public boolean getWasLaunched() {
            return wasLaunched;
        }
    }
}
