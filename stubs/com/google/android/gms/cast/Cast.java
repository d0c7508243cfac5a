/*
 * Stand-in for the Cast API: launches, joins and talks to the receiver application on the
 * stand-in Chromecast, whose part ChromecastDriver plays. Results arrive on the main looper.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class Cast {
    public static final Api<CastOptions> API = new Api<CastOptions>("Cast.API");
    public static final CastApi CastApi = new CastApi();

    /** Hears the receiver's status changes and its disconnects. */
    public abstract static class Listener {
        public void onApplicationStatusChanged() {
        }

        public void onApplicationDisconnected(int statusCode) {
        }

        public void onVolumeChanged() {
        }
    }

    public interface MessageReceivedCallback {
        void onMessageReceived(CastDevice castDevice, String namespace, String message);
    }

    public interface ApplicationConnectionResult extends Result {
        ApplicationMetadata getApplicationMetadata();

        String getApplicationStatus();

        String getSessionId();

        boolean getWasLaunched();
    }

    public static class CastOptions {
        final CastDevice castDevice;
        final Listener castListener;

        private CastOptions(CastDevice castDevice, Listener castListener) {
            this.castDevice = castDevice;
            this.castListener = castListener;
        }

        public static Builder builder(CastDevice castDevice, Listener castListener) {
            return new Builder(castDevice, castListener);
        }

        public static class Builder {
            private final CastDevice castDevice;
            private final Listener castListener;

            private Builder(CastDevice castDevice, Listener castListener) {
                this.castDevice = castDevice;
                this.castListener = castListener;
            }

            public Builder setVerboseLoggingEnabled(boolean enabled) {
                // The flag is ignored; the real builder turns on verbose Cast logging.
                return this;
            }

            public CastOptions build() {
                return new CastOptions(castDevice, castListener);
            }
        }
    }

    public static class CastApi {
        public PendingResult<ApplicationConnectionResult> launchApplication(
                GoogleApiClient client, String applicationId, boolean relaunchIfRunning) {
            // The application id is ignored and the result is decided at once, where the real call
            // launches asynchronously.
            return new PendingResult<ApplicationConnectionResult>(
                    ChromecastDriver.launch(client, relaunchIfRunning));
        }

        public PendingResult<ApplicationConnectionResult> joinApplication(
                GoogleApiClient client, String applicationId, String sessionId) {
            // Both the application id and the session id are ignored; the real call joins only a
            // matching running app.
            return new PendingResult<ApplicationConnectionResult>(
                    ChromecastDriver.join(client));
        }

        public PendingResult<Status> leaveApplication(GoogleApiClient client) {
            return new PendingResult<Status>(ChromecastDriver.leave(client, false));
        }

        public PendingResult<Status> stopApplication(GoogleApiClient client) {
            return new PendingResult<Status>(ChromecastDriver.leave(client, true));
        }

        public PendingResult<Status> sendMessage(GoogleApiClient client, String namespace, String message) {
            return new PendingResult<Status>(ChromecastDriver.receive(client, namespace, message));
        }

        public void setMessageReceivedCallbacks(GoogleApiClient client, String namespace,
                                                MessageReceivedCallback callback) {
            // Declares no IOException, which the real call can throw.
            ChromecastDriver.setMessageCallback(client, namespace, callback);
        }

        public void removeMessageReceivedCallbacks(GoogleApiClient client, String namespace) {
            ChromecastDriver.setMessageCallback(client, namespace, null);
        }

        public String getApplicationStatus(GoogleApiClient client) {
            return ChromecastDriver.applicationStatus(client);
        }
    }
}
