/*
 * Connects the app to a cast receiver and carries string messages to and from it on one namespace,
 * using MediaRouter for route discovery and a Google Play services Cast API client. Selecting a
 * route in mediaRouterCallback stores the CastDevice. connectApi or ensureApiConnection then
 * builds a GoogleApiClient whose connection callbacks register the message callback, and
 * launchApplication or joinApplication sends a request whose outcome arrives in
 * applicationConnectionResultResultCallback. A 61-second Timer guards each request and on expiry
 * posts a retry to the main thread. After a reconnect, an AsyncTask polls once a second and
 * reports recovery or timeout. Flags such as applicationStarted, pendingAppRequest and sessionId
 * are shared by all these callbacks and reset by clearConnectionState.
 */
package com.google.android.apps.bigwebquiz.app;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.Log;

import com.google.android.apps.bigwebquiz.app.interfaces.ChromecastInterface;
import com.google.android.apps.bigwebquiz.app.interfaces.RawMessageReceiver;
import com.google.android.apps.bigwebquiz.app.interfaces.RawMessageSender;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.CastStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Manages MediaRouter route selection and the Cast API connection, and relays
 * messages between the app and the Cast receiver.
 */
public class ChromecastManager implements RawMessageSender, ChromecastInterface {
    /**
     * Stored in pendingAppRequest to record which kind of request is outstanding; the result
     * callback reads it back to label its log lines as Launch or Join.
     */
    public static final int JOIN_REQUEST = 1;
    public static final int LAUNCH_REQUEST = 0;
    public static final String LOG_TAG = "ChromecastManager";

    /**
     * Marks that no launch or join is outstanding. It equals RECONNECT_CANCELED numerically, but
     * the two live in different places and are never compared with each other.
     */
    public static final int NONE = -1;
    /**
     * Result codes returned by the reconnection task's doInBackground and switched on in its
     * onPostExecute.
     */
    private static final int RECONNECT_CANCELED = -1;
    private static final int RECONNECT_FAILED = 0;
    private static final int RECONNECT_SUCCESSFUL = 1;
    // Set while the API connection is suspended
    private boolean apiConnectionSuspended = false;
    // Application and connection status
    private boolean applicationStarted = false;
    /**
     * Latest status string, from either the Cast API or a launch result; comparing it with
     * applicationName decides whether our receiver counts as running.
     */
    private String applicationStatus = null;
    /**
     * Holds the most recent non-empty status, so a change from our application name to some other
     * name can be recognised as another application taking over the device.
     */
    private String lastNonNullApplicationStatus = null;
    /**
     * Filled in by a successful launch or join and passed to joinApplication. It survives a lost
     * connection, so a rejoin can reuse it, and is cleared only when the route is dropped on
     * purpose.
     */
    private String sessionId = null;
    private Context applicationContext;
    // Reconnect tasks
    private AsyncTask<Void, Integer, Integer> reconnectionTask;
    private MediaRouteSelector mediaRouteSelector;
    // Timer task while a request is in flight
    protected TimerTask currentLaunchTimerTask;
    private ChromecastApplicationListener chromecastApplicationListener;
    private RouteSelectionListener routeSelectionListener;
    private GoogleApiClient apiClient;
    // Cast receiver application id
    private String appId;
    private String applicationName;
    private String namespace;
    private CastDevice castDevice; // Obtained by Media Router callbacks
    private ApplicationMetadata applicationMetadata;
    /**
     * Copied from getWasLaunched on a successful launch or join result, and reset by
     * clearConnectionState.
     */
    private boolean applicationWasLaunchedByMe = false;
    private MediaRouter.RouteInfo currentRouteInfo;
    private String routeId; // id of the currently selected route
    // Join on cancel
    private boolean tryJoinIfCanceled = false;
    private int pendingAppRequest = NONE;          // Outstanding request no new one is allowed until complete or timeout
    /**
     * In System.nanoTime units and -1 until the first request. It is read only while a request is
     * pending, and by then it has been set.
     */
    private long appRequestTime = -1;                       // time of outstanding request
    /**
     * Created as a daemon timer, so its thread does not keep the process alive. The string is the
     * timer thread's name.
     */
    protected final Timer launchTimer =
            new Timer("launch-join-app-timeout", true);                     // Timer to make sure we do not wait any longer than a certain amount for the application connection result to come back
    /**
     * Used as an iteration count in the watcher, with a 1000 ms sleep after each unconnected
     * check, so 30 gives roughly 30 seconds of polling.
     */
    private int reconnectTimeoutInSeconds = 30;                   // How long to wait for Google Play Service to come back to life
    private boolean chromecastIsSelected = false;
    /**
     * True from issuing a launch or join until its result arrives; onApplicationDisconnected uses
     * it to hide disconnects that the request itself causes.
     */
    private boolean launchingApplication = false;
    private RawMessageReceiver rawMessageReceiver;

    private GoogleApiConnectionStatusListener googleApiConnectionStatusListener;

    /**
     * The context is kept for MediaRouter lookups and for building the GoogleApiClient later.
     */
    public ChromecastManager(String appId, String namespace, String applicationName, Context context) {
        this.appId = appId;
        this.namespace = namespace;
        this.applicationContext = context;
        this.applicationName = applicationName;
        // The selector is built once from appId, so discovery and the route button only offer
        // devices that can run this receiver id.
        mediaRouteSelector = new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast(appId))
                .build();
    }

    public void setRouteSelectionListener(RouteSelectionListener routeSelectionListener) {
        this.routeSelectionListener = routeSelectionListener;
    }

    public void setChromecastListener(ChromecastApplicationListener chromecastApplicationListener) {
        this.chromecastApplicationListener = chromecastApplicationListener;
    }

    public void setRawMessageReceiver(RawMessageReceiver rawMessageReceiver) {
        this.rawMessageReceiver = rawMessageReceiver;
    }

    public void setGoogleApiConnectionStatusListener(GoogleApiConnectionStatusListener googleApiConnectionStatusListener) {
        this.googleApiConnectionStatusListener = googleApiConnectionStatusListener;
    }

    /**
     * Resets state after a disconnect.
     * @param isConnectionLost If a connection is lost we want to maintain certain states.
     */
    private void clearConnectionState(boolean isConnectionLost) {
        apiConnectionSuspended = false;
        applicationMetadata = null;
        applicationStarted = false;
        applicationStatus = null;
        lastNonNullApplicationStatus = null;
        applicationWasLaunchedByMe = false;
        // A lost connection keeps sessionId so joinApplication can reconnect to the same session;
        // a deliberate clear (false) forgets it.
        if (!isConnectionLost) {
            sessionId = null;
        }
        // cancel(true) interrupts the watcher's sleep so its loop returns early, and a cancelled
        // AsyncTask skips onPostExecute, so no reconnect or timeout listener call follows.
        if (reconnectionTask != null) {
            reconnectionTask.cancel(true);
            reconnectionTask = null;
        }
    }

    /**
     * Sets up the MediaRouteButton with the appropriate MediaRouteSelector.
     *
     * @param btn {@link MediaRouteButton}
     */
    public void setupMediaRouteButton(MediaRouteButton btn) {
        // The button then lists only routes matching the selector built in the constructor.
        btn.setRouteSelector(mediaRouteSelector);
    }

    /**
     * The flags go straight to MediaRouter. The same callback instance is registered every time,
     * so stopListeningForMediaRoutes removes it.
     */
    public void listenForMediaRoutes(Context context, int flags) {
        MediaRouter mr = MediaRouter.getInstance(context);
        mr.addCallback(mediaRouteSelector, mediaRouterCallback, flags);
    }

    public void listenForMediaRoutes(Context context) {
        MediaRouter mr = MediaRouter.getInstance(context);
        // Defaults to both requesting discovery and performing an active scan.
        mr.addCallback(mediaRouteSelector, mediaRouterCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY | MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
    }

    /**
     * After removal, route selection events no longer update castDevice or chromecastIsSelected.
     */
    public void stopListeningForMediaRoutes(Context context) {
        MediaRouter mr = MediaRouter.getInstance(context);
        mr.removeCallback(mediaRouterCallback);
    }

    @Override
    public void clearSelectedRoute() {
        clearLaunchTimer(); // for robustness clear the launch timer
        Log.v(LOG_TAG, "clearing selected route by setting to default");
        // The client reference is dropped and its connection and message callbacks are
        // unregistered before the route is switched away.
        clearApiClient();
        // select the default route to drop the cast route
        MediaRouter.getInstance(applicationContext).selectRoute(
                MediaRouter.getInstance(applicationContext).getDefaultRoute());
        // Set here as well as in onRouteUnselected, so isChromecastSelected turns false at once
        // rather than waiting for the router callback.
        chromecastIsSelected = false;
        // Passing false also clears sessionId, so a later joinApplication has no session to
        // rejoin.
        clearConnectionState(/*isConnectionLost*/ false);
    }

    /**
     * Starts a background poller that checks once a second, up to reconnectTimeoutInSeconds times,
     * whether apiClient has connected, then reports the outcome on the main thread in
     * onPostExecute. It returns at once if a previous watcher is still pending or running, so
     * repeated calls do not stack pollers.
     */
    public void watchForReconnect() {

        if (reconnectionTask != null) {
            // not thread safe but probably more then safe enough in this context
            AsyncTask.Status status = reconnectionTask.getStatus();
            // avoid restarting in the middle of a run
            if (status == AsyncTask.Status.RUNNING || status == AsyncTask.Status.PENDING)
                return;
            // An AsyncTask can be executed only once, so a finished watcher is discarded and a new
            // one is built below.
            if (status == AsyncTask.Status.FINISHED)
                reconnectionTask = null;

        }
        reconnectionTask = new AsyncTask<Void, Integer, Integer>() {

            @Override
            protected Integer doInBackground(Void... params) {
                // With the default of 30 the loop checks up to 30 times and sleeps one second
                // after each unconnected check, about 30 seconds in total before it returns
                // RECONNECT_FAILED.
                for (int i = 0; i < reconnectTimeoutInSeconds; i++) {
                    // Catches a cancellation that lands between sleeps; one that lands during the
                    // sleep shows up as the InterruptedException below.
                    if (isCancelled())
                        return RECONNECT_CANCELED;

                    try {
                        // Reads the shared apiClient field from the background thread; a null
                        // client, for example after clearApiClient, is treated the same as not yet
                        // connected.
                        if (apiClient == null || !apiClient.isConnected()) {
                            Log.i(LOG_TAG, "watching for reconnect on background thread...");
                            publishProgress(i);
                            Thread.sleep(1000);
                        } else {
                            Log.i(LOG_TAG, "api connection re-established (detected in background thread)");
                            try {
                                // recover the application state
                                String lastKnownStatus = Cast.CastApi.getApplicationStatus(apiClient);
                                Log.i(LOG_TAG, "pulled application status from background thread: " + lastKnownStatus);
                                // A status equal to applicationName means our receiver survived
                                // the outage; any other value, null, or the exception below leaves
                                // applicationStarted false.
                                if (lastKnownStatus != null && lastKnownStatus.equals(applicationName))
                                    applicationStarted = true;
                                else
                                    applicationStarted = false;
                            } catch (Exception ex) {
                                Log.e(LOG_TAG, "failed to pull application status from background thread, assuming application is not running");
                                applicationStarted = false;
                            }
                            // Returns as soon as a connected client is seen, without waiting out
                            // the remaining iterations.
                            return RECONNECT_SUCCESSFUL;

                        }
                    } catch (InterruptedException ex) {
                        Log.i(LOG_TAG, "Reconnect watcher thread interrupted, canceling watch");
                        // An interrupt from cancel(true) during the sleep ends the watch as
                        // cancelled.
                        return RECONNECT_CANCELED;
                    } catch (Exception ex) {
                        // Other exceptions are logged and the loop moves on to the next iteration
                        // without sleeping, so a check that keeps throwing uses up its iterations
                        // quickly.
                        Log.e(LOG_TAG, "Error while watching for api reconnect", ex);
                    }
                }
                // Reached only when every iteration ran without seeing a connected client.
                Log.e(LOG_TAG, "Reconnect watcher timed out, watcher thread exiting.");
                return RECONNECT_FAILED;
            }

            @Override
            protected void onPostExecute(Integer connected) {
                // Runs on the main thread, so listener callbacks from here happen where UI code
                // can respond.
                switch (connected) {
                    case RECONNECT_SUCCESSFUL:

                        // The re-established API connection may not have message receive callbacks set,
                        // we need to do it here.
                        setMessageReceivedCallbacks();

                        if (googleApiConnectionStatusListener != null) {
                            googleApiConnectionStatusListener.onReconnected();
                        }
                        break;
                    case RECONNECT_CANCELED:
                        // Nothing is reported; whoever cancelled the watch is responsible for the
                        // connection state.
                        break;
                    case RECONNECT_FAILED:
                        if (googleApiConnectionStatusListener != null) {
                            // Tells the listener that the reconnect budget ran out.
                            googleApiConnectionStatusListener.onReconnectTimeout();
                        }
                        break;
                }
            }
        };
        reconnectionTask.execute();
    }

    /**
     * Creates a client only when none exists and a device has been selected. An idle existing
     * client is reconnected and watched, and a client that is connected or connecting is left
     * alone.
     */
    public void connectApi() {
        if (apiClient == null) {
            // get the cast API instance for this device
            if (castDevice != null) {
                // castListener receives this device's application-status, disconnect and volume
                // events.
                Cast.CastOptions.Builder apiOptionsBuilder = Cast.CastOptions.builder(castDevice, castListener);
                apiOptionsBuilder.setVerboseLoggingEnabled(true);
                // These are the same callback instances that clearApiClient unregisters, so they
                // must stay as fields rather than be rebuilt per connection.
                apiClient = new GoogleApiClient.Builder(applicationContext)
                        .addApi(Cast.API, apiOptionsBuilder.build())
                        .addConnectionCallbacks(connectionCallbacks)
                        .addOnConnectionFailedListener(onConnectionFailedListener)
                        .build();
                // Connection is asynchronous; onConnected registers the message callback once it
                // completes.
                apiClient.connect();
            } else {
                // Nothing happens until a route selection fills in castDevice.
                Log.w(LOG_TAG, "connectApi() cannot connect, castDevice == null");
            }
        } else if (!apiClient.isConnected() && !apiClient.isConnecting()) {
            // Reconnecting plus the watcher lets the listener hear either onReconnected or
            // onReconnectTimeout.
            apiClient.reconnect();
            watchForReconnect();
            // Watching for reconnect allows connection changes to return back to the
            // Activity UI.
        }
    }

    /**
     * Registers messageReceivedCallback for namespace on the current client. It returns true only
     * when a client exists and the call did not throw; launch and join refuse to proceed on false.
     * It is also called on every onConnected and successful reconnect watch, since a
     * re-established connection may lack the registration.
     */
    private boolean setMessageReceivedCallbacks() {
        boolean result = false;
        try {
            if (apiClient != null) {
                Log.i(LOG_TAG, "setMessageReceivedCallbacks() for namespace: " + namespace);
                Cast.CastApi.setMessageReceivedCallbacks(apiClient, namespace, messageReceivedCallback);
                result = true;
            } else {
                Log.w(LOG_TAG, "Attempted to set message received callback without having a client api object, user probably disconnected");
            }
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Failed to set MessageReceivedCallbacks for the cast api", ex);
        }
        return result;
    }

    @Override
    public void ensureApiConnection() {
        if (castDevice != null) {
            Log.d(LOG_TAG, "ensureApiConnection() castDevice == " + castDevice);
        } else {
            Log.d(LOG_TAG, "ensureApiConnection() castDevice == null");
        }

        // if the client is null the message received callbacks
        // are set in the connection callbacks
        if (apiClient == null) {
            Log.d(LOG_TAG, "ensureApiConnection() apiClient == null, calling connect");
            // connectApi only logs a warning if no route has supplied castDevice yet.
            connectApi();
        } else if (apiClient.isConnected()) { // We are already connected
            Log.d(LOG_TAG, "ensureApiConnection() apiClient.isConnected() == true already connected");

        } else if (apiClient.isConnecting()) { // We are in the process of connecting.
            // Do nothing and wait for the connection callback
            Log.d(LOG_TAG, "ensureApiConnection() apiClient.isConnecting() == true, connecting state");

        } else {
            Log.d(LOG_TAG, "ensureApiConnection() reconnecting and watching in background for connection state change");
            // Reached when a client exists but is neither connected nor connecting, for example
            // after a suspension that the listener declined to auto-reconnect.
            apiClient.reconnect();
            // watching for reconnect allows connection changes to return back to the Activity UI.
            watchForReconnect();
        }

    }

    @Override
    public void disconnectApi() {
        if (this.apiClient != null) {
            Log.d(LOG_TAG, "apiClient.disconnect()");
            this.apiClient.disconnect();
            Log.d(LOG_TAG, "apiClient.disconnect() returned without hanging yay!");
            // Unregistering after disconnect stops the old client's callbacks from reaching this
            // manager.
            clearApiClient();
        }
        // Runs even when there is no client, resetting application flags and cancelling any
        // reconnect watcher.
        clearConnectionState(/*isConnectionLost*/ true);
    }

    /**
     * unregister the callbacks used in connectApi
     */
    private void clearApiClient() {

        // The field is cleared before teardown, so code reading apiClient during the unregister
        // steps already sees no client.
        GoogleApiClient oldApiClient = apiClient;
        apiClient = null;
        // unregister the callbacks
        if (oldApiClient != null) {
            oldApiClient.unregisterConnectionCallbacks(connectionCallbacks);
            oldApiClient.unregisterConnectionFailedListener(onConnectionFailedListener);
            // Always remove the message received callbacks if we have an apiClient.
            try {
                // Remove the message received callbacks for the old client, otherwise
                // we have more than one listener for the old app.
                Log.i(LOG_TAG, "clearApiClient() Cast.CastApi.removeMessageReceivedCallbacks() " + namespace);
                // Uses the saved old client, because the field is already null at this point.
                Cast.CastApi.removeMessageReceivedCallbacks(oldApiClient, namespace);
            } catch (Exception ex) {
                Log.e(LOG_TAG, "Cast.CastApi.removeMessageReceivedCallbacks failed", ex);

            }

        }
    }

    /**
     * Removes the message callback from the current client without discarding it. Any exception
     * from the Cast API is logged and swallowed.
     */
    public void removeMessageReceivedCallbacks() {
        try {
            Log.i(LOG_TAG, "removeMessageReceivedCallbacks() Cast.CastApi.removeMessageReceivedCallbacks() " + namespace);
            Cast.CastApi.removeMessageReceivedCallbacks(apiClient, namespace);
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Cast.CastApi.removeMessageReceivedCallbacks failed", ex);
        }
    }

    /**
     * @return the number of seconds since the last app request
     */
    private float getTimeSinceLastAppRequest() {
        // Dividing the nanosecond difference by 1e9 gives seconds; for example, a request made
        // 61,500,000,000 ns ago yields 61.5.
        long diff = (System.nanoTime() - appRequestTime);
        return diff / 1.0E9f;
    }


    /**
     * Cancels any armed timeout so it cannot fire against the next request. purge then removes
     * cancelled tasks from the timer queue. Called when a result arrives and when the route is
     * cleared.
     */
    private void clearLaunchTimer() {
        Log.v(LOG_TAG, "clearLaunchTimer()");
        synchronized (launchTimer) {
            // clear the existing timer so it doesn't time out on the next request
            if (currentLaunchTimerTask != null) {
                currentLaunchTimerTask.cancel();
                currentLaunchTimerTask = null;
            }
        }
        launchTimer.purge();
    }

    /**
     * Replaces any armed task, so at most one timeout is pending. The delay of 61000 ms is 61 s,
     * one second beyond the 60-second gate in launchApplication and joinApplication, so the retry
     * issued on timeout gets past that gate even though pendingAppRequest was never reset.
     */
    private void startLaunchTimer() {
        Log.v(LOG_TAG, "startLaunchTimer()");
        synchronized (launchTimer) {
            // clear the old timer
            if (currentLaunchTimerTask != null) {
                currentLaunchTimerTask.cancel();
                currentLaunchTimerTask = null;
                launchTimer.purge();
            }
            // Create a new timer
            currentLaunchTimerTask = new TimerTask() {

                @Override
                public void run() {
                    Log.v(LOG_TAG, "TIMEOUT! Launch or join never called us back (api bug?)");
                    // capture the value so we can safely cross threads.
                    final int pendingAppRequestCaptured = pendingAppRequest;
                    // Handle the timeout on the main thread.
                    Handler h = new Handler(Looper.getMainLooper());
                    h.post(new Runnable(){
                        @Override
                        public void run() {
                            launchOrJoinTimedOut(pendingAppRequestCaptured);
                        }
                    });
                }
            };
        }

        // arm the timer from the now time
        launchTimer.schedule(currentLaunchTimerTask, 61000);
    }

    /**
     * Handles a launch or join request that never called back.
     * If connected, the launch is attempted again; otherwise the API connection is ensured.
     */
    private void launchOrJoinTimedOut(int appLaunchRequestType) {
        // Drops the fired task from the timer queue; pendingAppRequest stays set, which is why the
        // retry relies on the 60-second gate having passed.
        launchTimer.purge();
        Log.w(LOG_TAG, "ApplicationConnectionResult callback was not called in a timely manor, we assume we are not getting a callback anytime soon and attempt to connect directly");

        // A connected client retries as a launch with relaunchIfRunning false, which does not
        // restart a receiver that is already running. If that call returns false, for example
        // because message registration failed, the route is cleared entirely.
        if (apiClient != null && apiClient.isConnected()) {
            // Attempt to launch the app again
            if (!launchApplication(/*relaunchIfRunning*/false)) {
                // If we failed to launch try to properly disconnect.
                clearSelectedRoute();
            }
        } else {
            // The api was null or not connected when the launch timer fired,
            // attempt to recover the connection.
            ensureApiConnection();
        }
    }

    /**
     * Attempt to launch the Cast receiver on the selected device
     */
    @Override
    public boolean launchApplication(boolean relaunchIfRunning) {
        // Needs a connected client and a successful message-callback registration, otherwise it
        // returns false without sending anything. A true result means the request was sent, not
        // that the launch succeeded.
        boolean result = false;
        if (apiClient == null) {
            Log.d(LOG_TAG, "launchApplication() apiClient is null, failed");
        } else if (!apiClient.isConnected()) {
            Log.d(LOG_TAG, "launchApplication() apiClient is not connected");
        } else if (!setMessageReceivedCallbacks()) {
            Log.d(LOG_TAG, "launchApplication() setMessageReceivedCallbacks failed");
        } else {
            // Throttles requests: if a request from 20 s ago is still pending this returns false,
            // while one from 61 s ago is treated as lost and a new request goes out.
            if (pendingAppRequest != NONE) {
                Log.d(LOG_TAG, "launchApplication() already waiting on pending request from: " + getTimeSinceLastAppRequest() + " seconds ago");
                if (getTimeSinceLastAppRequest() < 60.0f) {
                    Log.d(LOG_TAG, "launchApplication() skipping request until timeout");
                    return result;
                }
            }
            // Starting from false makes a successful result count as a state change, so the
            // listener gets onApplicationLaunched.
            applicationStarted = false;
            launchingApplication=true;
            tryJoinIfCanceled = true;
            // Records the request type for the result callback and the timeout.
            pendingAppRequest = LAUNCH_REQUEST;
            // The timer is armed before the request, so a callback that never arrives still
            // triggers launchOrJoinTimedOut.
            startLaunchTimer();
            // The timestamp feeds the 60-second gate above.
            appRequestTime = System.nanoTime();
            // timer is armed and we are safe to launch
            Log.v(LOG_TAG, "calling Cast.CastApi.launchApplication() " + appId);
            // The outcome arrives in applicationConnectionResultResultCallback, which clears the
            // timer and pendingAppRequest.
            Cast.CastApi.launchApplication(apiClient, appId, relaunchIfRunning).
                    setResultCallback(applicationConnectionResultResultCallback);
            result = true;
        }
        return result;
    }

    /**
     * Attempt to join a running Cast receiver using a session id
     */
    @Override
    public boolean joinApplication() {
        // Same preconditions and 60-second gate as launchApplication, but it joins using the
        // stored sessionId. After clearSelectedRoute that id is null.
        boolean result = false;
        if (apiClient == null) {
            Log.d(LOG_TAG, "joinApplication() apiClient is null, failed");
        } else  if (!apiClient.isConnected()) {
            Log.d(LOG_TAG, "joinApplication() apiClient is not connected");
        } else if (!setMessageReceivedCallbacks()) {
            Log.d(LOG_TAG, "joinApplication() setMessageReceivedCallbacks failed");
        } else {
            if (pendingAppRequest != NONE) {
                Log.d(LOG_TAG, "joinApplication() already waiting on pending request from: " + getTimeSinceLastAppRequest() + " seconds ago");
                if (getTimeSinceLastAppRequest() < 60.0f) {
                    Log.d(LOG_TAG, "joinApplication() skipping request until timeout");
                    return result;
                }
            }
            applicationStarted = false;
            launchingApplication = true;
            tryJoinIfCanceled = false;
            pendingAppRequest = JOIN_REQUEST;
            startLaunchTimer();
            appRequestTime = System.nanoTime();
            Log.v(LOG_TAG, "calling Cast.CastApi.joinApplication()");
            // Shares the result callback with launch; the request type recorded above only changes
            // its log text.
            Cast.CastApi.joinApplication(apiClient, appId, sessionId).
                    setResultCallback(applicationConnectionResultResultCallback);
            result = true;
        }
        return result;
    }

    /**
     * Notifies the receiver the user is leaving the application but the
     * receiver will remain running and connected.
     */
    @Override
    public void leaveApplication() {
        // The result is not observed and no local flag changes; applicationStarted stays as it is
        // until a status or disconnect callback updates it.
        Cast.CastApi.leaveApplication(apiClient);
    }

    /**
     * Notifies the receiver the user wants to stop the application
     */
    @Override
    public void stopApplication() {
        // Like leaveApplication, this does not touch applicationStarted; the castListener
        // callbacks report the effect.
        Cast.CastApi.stopApplication(apiClient);
    }

    /**
     * Sends a message to the remote cast receiver
     */
    @Override
    public void sendMessage(final String message) {
        // The send is asynchronous: failures reported by the API are logged with a translated code
        // in the callback, and exceptions thrown when issuing the call are logged here. The caller
        // gets no result either way.
        try {
            Log.i(LOG_TAG, "Sending message: " + message);
            // send the message
            Cast.CastApi.sendMessage(apiClient, namespace, message).
                    setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status result) {
                            // A failed send is only logged, never retried or reported to a
                            // listener.
                            if (!result.isSuccess()) {
                                Log.e(LOG_TAG, "Sending message failed: " + result + ",  status code translation:" + castStatusCodeToString(result.getStatusCode()));
                            } else {
                                Log.d(LOG_TAG, "Sent message successfully: " + message);
                            }
                        }
                    });
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Exception while sending message", ex);
        }
    }

    @Override
    public boolean isChromecastSelected() {
        // Follows MediaRouter selection events and clearSelectedRoute; it says nothing about the
        // API connection.
        return chromecastIsSelected;
    }

    @Override
    public boolean isApiConnected() {
        // Requires both a client and an active connection, so a suspended or connecting client
        // reports false.
        return apiClient != null && apiClient.isConnected();
    }

    /**
     * Gets if the Chromecast currently has the application running.
     *
     * @return true if the application is running.
     */
    @Override
    public boolean isApplicationRunning() {
        // Set by launch results, status changes and the reconnect watcher, and cleared by
        // failures, disconnects and clearConnectionState.
        return applicationStarted;
    }

    /***
     * Asks the Cast Api if there is a known application status.  Api must be connected.
     * @return Application status or null if disconnected.
     */
    public String getAppStatus() {
        // Queries the API on each call, unlike getLastKnownAppStatus, which returns the cached
        // field.
        return apiClient != null ? Cast.CastApi.getApplicationStatus(apiClient) : null;
    }

    @Override
    public String getLastKnownAppStatus() {
        // The cached value is updated by status-change callbacks and successful launch results,
        // and cleared by clearConnectionState.
        return applicationStatus;
    }

    /***
     * Helper method for debugging
     * @param castStatusCode The raw numeric code returned from the api.
     * @return the name of the status code, or the number if it is not known
     */
    public static String castStatusCodeToString(int castStatusCode) {
        // Starts as the decimal code, so any value not matched below is returned as digits.
        String res = "" + castStatusCode;
        switch (castStatusCode) {

            case CastStatusCodes.AUTHENTICATION_FAILED:
                res = "AUTHENTICATION_FAILED";
                break;
            case CastStatusCodes.INVALID_REQUEST:
                res = "INVALID_REQUEST";
                break;
            case CastStatusCodes.CANCELED:
                res = "CANCELED";
                break;
            case CastStatusCodes.NOT_ALLOWED:
                res = "NOT_ALLOWED";
                break;
            case CastStatusCodes.APPLICATION_NOT_FOUND:
                res = "APPLICATION_NOT_FOUND";
                break;
            case CastStatusCodes.APPLICATION_NOT_RUNNING:
                res = "APPLICATION_NOT_RUNNING";
                break;
            case CastStatusCodes.MESSAGE_TOO_LARGE:
                res = "MESSAGE_TOO_LARGE";
                break;
            case CastStatusCodes.MESSAGE_SEND_BUFFER_TOO_FULL:
                res = "MESSAGE_SEND_BUFFER_TOO_FULL";
                break;
            case CastStatusCodes.NETWORK_ERROR:
                res = "NETWORK_ERROR";
                break;
            case CastStatusCodes.INTERNAL_ERROR:
                res = "INTERNAL_ERROR";
                break;
            // Java rejects duplicate case labels, so these CommonStatusCodes constants must differ
            // in value from every CastStatusCodes constant listed here.
            case CommonStatusCodes.SUCCESS:
                res = "SUCCESS";
                break;
            case CommonStatusCodes.TIMEOUT:
                res = "TIMEOUT";
                break;
            case CommonStatusCodes.INTERRUPTED:
                res = "INTERRUPTED";
                break;
            case CastStatusCodes.UNKNOWN_ERROR:
                res = "UNKNOWN_ERROR";
                break;
        }
        return res;
    }

    /**
     * Callbacks for google play connection state changed notifications, useful
     * so we can stop asking for state updates once we are unable to connect.
     */
    public interface GoogleApiConnectionStatusListener {

        /**
         * onConnected fires for a first connection; a connection after suspension fires
         * onReconnected instead.
         */
        public void onConnected();

        // Returns true if auto reconnect should take place
        public boolean onSuspended();

        /**
         * Fired after a connection failure, once the client has been discarded.
         */
        public void onDisconnected();

        /**
         * Fired from onConnected after a suspension and from the reconnect watcher's success path;
         * both can occur for one recovery unless onConnected cancels the watcher first.
         */
        public void onReconnected();

        /**
         * Fired when the watcher exhausts reconnectTimeoutInSeconds checks without a connection.
         */
        public void onReconnectTimeout();
    }

    /**
     * Callbacks for applicationConnectionResults.
     */
    public interface ChromecastApplicationListener {

        /**
         * On the result path the last flag comes from getWasLaunched; on the status-change path it
         * is always passed as true.
         */
        public void onApplicationLaunched(String applicationStatus, String sessionId, boolean applicationWasLaunchedByYou);

        /**
         * Fired when the last non-empty status was our application name and the new one is a
         * different non-empty status.
         */
        public void onOtherApplicationLaunched(String applicationStatus);

        /**
         * Receives the failed Status from a launch or join result.
         */
        public void onApplicationLaunchFailure(Status status);

        /**
         * Fired only when no launch or join is in progress.
         */
        public void onApplicationDisconnected(int i);
    }

    public interface RouteSelectionListener {

        /**
         * Called after castDevice has been read from the route extras; this callback does not
         * connect the API by itself.
         */
        public void onRouteSelected(MediaRouter.RouteInfo route, CastDevice castDevice);

        /**
         * Receives the device that was selected before the fields were cleared.
         */
        public void onRouteUnselected(MediaRouter.RouteInfo route, CastDevice castDevice);
    }


    /**
     * MediaRouter callbacks
     */
    public MediaRouter.Callback mediaRouterCallback =
            new MediaRouter.Callback() {
                @Override
                public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
                    super.onRouteSelected(router, route);
                    chromecastIsSelected = true;
                    Log.i(LOG_TAG, "Route selected: " + route + " on media router: " + router);
                    currentRouteInfo = route;
                    castDevice = CastDevice.getFromBundle(route.getExtras());
                    routeId = route.getId();
                    Log.i(LOG_TAG, "Cast device: " + castDevice);
                    if (routeSelectionListener != null) {
                        routeSelectionListener.onRouteSelected(route, castDevice);
                    }
                }

                @Override
                public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
                    super.onRouteUnselected(router, route);
                    chromecastIsSelected = false;
                    Log.i(LOG_TAG, "Route unselected: " + route + " on media router: " + router);
                    Log.i(LOG_TAG, "Deselecting cast device: " + castDevice);
                    // The device is saved before the fields are nulled, so the listener still
                    // learns which device went away.
                    CastDevice temp = castDevice;
                    currentRouteInfo = null;
                    castDevice = null;
                    routeId = null;
                    if (routeSelectionListener != null) {
                        routeSelectionListener.onRouteUnselected(route, temp);
                    }
                }

                // This and the remaining router overrides only log and defer to the base class;
                // route and provider changes do not alter manager state.
                @Override
                public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
                    Log.i(LOG_TAG, "Route added: " + route + " on media router: " + router);
                    super.onRouteAdded(router, route);
                }

                @Override
                public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
                    Log.i(LOG_TAG, "Route removed: " + route + " on media router: " + router);
                    super.onRouteRemoved(router, route);
                }

                @Override
                public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
                    super.onRouteChanged(router, route);
                }

                // Volume has changed
                @Override
                public void onRouteVolumeChanged(MediaRouter router, MediaRouter.RouteInfo route) {
                    Log.i(LOG_TAG, "Route volume changed: " + route + " on media router: " + router);
                    super.onRouteVolumeChanged(router, route);
                }

                @Override
                public void onRoutePresentationDisplayChanged(MediaRouter router, MediaRouter.RouteInfo route) {
                    Log.i(LOG_TAG, "Route presentation display changed: " + route + " on media router: " + router);
                    super.onRoutePresentationDisplayChanged(router, route);
                }

                @Override
                public void onProviderAdded(MediaRouter router, MediaRouter.ProviderInfo provider) {
                    Log.i(LOG_TAG, "Provider added: " + provider + " on media router: " + router);
                    super.onProviderAdded(router, provider);
                }

                @Override
                public void onProviderRemoved(MediaRouter router, MediaRouter.ProviderInfo provider) {
                    Log.i(LOG_TAG, "Provider removed: " + provider + " on media router: " + router);
                    super.onProviderRemoved(router, provider);
                }

                @Override
                public void onProviderChanged(MediaRouter router, MediaRouter.ProviderInfo provider) {
                    super.onProviderChanged(router, provider);
                }
            };

    /**
     * Api connection callbacks
     * These ones we get directly from the api client created when the device is selected.
     */
    GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {

        @Override
        public void onConnected(Bundle connectionHint) {
            // On a fresh connect or a reconnect the message callbacks
            // need to be set again.
            setMessageReceivedCallbacks();

            // The connection is already back, so the watcher is cancelled to stop it from
            // reporting a second recovery.
            if (reconnectionTask != null) {
                reconnectionTask.cancel(true);
                reconnectionTask = null;
            }

            // apiConnectionSuspended separates a recovery, reported as onReconnected, from a first
            // connection, reported as onConnected.
            if (apiConnectionSuspended) {
                Log.i(LOG_TAG, "Cast API connection restored");
                apiConnectionSuspended = false;
                if (googleApiConnectionStatusListener != null) {
                    googleApiConnectionStatusListener.onReconnected();
                }

            } else {
                Log.i(LOG_TAG, "Cast API connected");
                if (googleApiConnectionStatusListener != null) {
                    googleApiConnectionStatusListener.onConnected();
                }
            }

        }

        @Override
        public void onConnectionSuspended(int cause) {
            // CAUSE_SERVICE_DISCONNECTED (1), CAUSE_NETWORK_LOST (2)

            String causeStr = "" + cause;
            // The two known causes are logged by name; any other cause is logged as its number.
            switch (cause) {
                case CAUSE_SERVICE_DISCONNECTED:
                    causeStr = "CAUSE_SERVICE_DISCONNECTED";
                    break;
                case CAUSE_NETWORK_LOST:
                    causeStr = "CAUSE_NETWORK_LOST";
                    break;

            }

            // Lets the next onConnected report this as a reconnection.
            apiConnectionSuspended = true;
            Log.w(LOG_TAG, "Cast API connection suspended: " + causeStr);
            // With no listener the client always auto-reconnects; a listener returning false
            // leaves the client suspended until ensureApiConnection or connectApi reconnects it.
            boolean reconnect = true;
            if (googleApiConnectionStatusListener != null) {
                reconnect = googleApiConnectionStatusListener.onSuspended();
            }
            if (reconnect) {
                Log.w(LOG_TAG, "CAST API auto re-connecting");
                // The watcher started next reports success or timeout back to the listener.
                apiClient.reconnect();
                // Assign a watcher on another thread to notify the resume of the
                // connection to the activity so it knows when to re-enable its UI.
                watchForReconnect();
            }
        }
    };

    /**
     * Connection failed listener for google api
     */
    GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            Log.e(LOG_TAG, "Cast API connection failed: [" + connectionResult.getErrorCode() + "]: " + connectionResult.toString());
            apiConnectionSuspended = false;
            // The next connectApi call finds no client and builds a fresh one.
            clearApiClient();
            clearConnectionState(/*isConnectionLost*/ true);
            if (googleApiConnectionStatusListener != null) {
                googleApiConnectionStatusListener.onDisconnected();
            }
        }
    };

    /**
     * Remote cast device listener
     */
    Cast.Listener castListener = new Cast.Listener() {

        @Override
        public void onApplicationStatusChanged() {
            super.onApplicationStatusChanged();
            try {
                if (apiClient != null) {
                    // The status is fetched from the API rather than passed in, so a client torn
                    // down in the meantime surfaces as an exception below.
                    applicationStatus = Cast.CastApi.getApplicationStatus(apiClient);
                    Log.i(LOG_TAG, "Application status changed: " + applicationStatus);

                    // Example: if the status equals applicationName while applicationStarted is
                    // false, the flag turns true and the listener hears onApplicationLaunched with
                    // launched-by-me true. The same status while already started changes nothing.
                    if (applicationStatus != null && applicationStatus.equals(applicationName)) {
                        if (!applicationStarted) {
                            // The application is running although no launch result has
                            // marked it as started yet.
                            applicationStarted = true;
                            if (chromecastApplicationListener != null) {
                                chromecastApplicationListener.onApplicationLaunched(applicationStatus, sessionId, /*applicationWasLaunchedByMe*/true);
                            }
                        }
                        // Already started, the status change is not relevant here.
                    } else {
                        // If we have a last status that was our application name but the current status is non-null and not the application name its another
                        // persons app running.
                        if (applicationStatus != null && !applicationStatus.isEmpty() && lastNonNullApplicationStatus != null && lastNonNullApplicationStatus.equals(applicationName) && !applicationStatus.equals(applicationName)) {
                            // Someone else has launched this chrome cast!
                            if (chromecastApplicationListener != null) {
                                chromecastApplicationListener.onOtherApplicationLaunched(applicationStatus);
                            }
                        }
                        // Example: lastNonNullApplicationStatus equal to our name followed by some
                        // other non-empty status triggers onOtherApplicationLaunched; a null or
                        // empty status triggers no callback. In every branch here the application
                        // counts as not running.
                        applicationStarted = false;
                    }
                    // Only non-empty statuses are remembered, so a blank status between two names
                    // does not hide a takeover.
                    if (applicationStatus != null && !applicationStatus.isEmpty()) {
                        lastNonNullApplicationStatus = applicationStatus;
                    }
                } else {
                    // With no client there is no way to read the status, so the application is
                    // treated as not running.
                    applicationStarted = false;
                }
            } catch (IllegalStateException e) {
                // An IllegalStateException is logged at info level without a stack trace; other
                // exceptions are logged as errors with the trace.
                Log.i(LOG_TAG, "Failed retrieve application status, assuming application is not running");
                applicationStarted = false;
            } catch (Exception ex) {
                Log.e(LOG_TAG, "Failed retrieve application status, assuming application is not running", ex);
                applicationStarted = false;
            }

        }

        @Override
        public void onApplicationDisconnected(int statusCode) {
            // Cleared before anything else, so the application counts as stopped whatever the
            // cause.
            applicationStarted = false;
            super.onApplicationDisconnected(statusCode);
            Log.i(LOG_TAG, "Application disconnected: " + castStatusCodeToString(statusCode));

            // A disconnect during a pending launch or join is expected from the request itself, so
            // the listener is not told.
            if (launchingApplication) {
                Log.d(LOG_TAG, "Application disconnect was likely from our launch request.");
            } else {
                Log.i(LOG_TAG, "Application disconnect was likely from another user");
                if (chromecastApplicationListener != null) {
                    chromecastApplicationListener.onApplicationDisconnected(statusCode);
                }
            }
        }

        @Override
        public void onVolumeChanged() {
            // Volume changes are only logged.
            super.onVolumeChanged();
            Log.i(LOG_TAG, "Application volume changed");
        }
    };

    /**
     * Message received (callbacks from the cast api register)
     */
    Cast.MessageReceivedCallback messageReceivedCallback = new Cast.MessageReceivedCallback() {
        // Passes each message text unchanged to rawMessageReceiver. The namespace parameter
        // shadows the field and is used only for logging.
        @Override
        public void onMessageReceived(CastDevice castDevice, String namespace,
                                      String message) {
            Log.i(LOG_TAG, "Message received: " + message +
                    ", on cast device: " + castDevice + " namespace: " + namespace);
            if (rawMessageReceiver != null) {
                rawMessageReceiver.onMessage(message);
            } else {
                // With no receiver set, incoming messages are lost.
                Log.w(LOG_TAG, "Message dropped, no receiver set");
            }
        }
    };

    /**
     * Result callback for launch and join requests
     */
    private ResultCallback<Cast.ApplicationConnectionResult> applicationConnectionResultResultCallback =
            new ResultCallback<Cast.ApplicationConnectionResult>() {
                @Override
                public void onResult(Cast.ApplicationConnectionResult applicationConnectionResult) {

                    // Stopped first, so the timeout cannot fire after a result has arrived.
                    clearLaunchTimer();

                    // Captured before the reset so the log lines can still name the request type.
                    int lastAppRequest = pendingAppRequest;
                    // Clearing the pending request lets the next launch or join go out immediately
                    // instead of waiting for the 60-second gate.
                    pendingAppRequest = NONE;
                    launchingApplication = false;
                    Status status = applicationConnectionResult.getStatus();

                    if (status.isSuccess()) {
                        Log.i(LOG_TAG, "Application launch status: " +
                                status + ", code: " + castStatusCodeToString(status.getStatusCode()) +
                                " request type:" + (lastAppRequest == LAUNCH_REQUEST ? "Launch" :"Join"));

                        // The listener is notified only on a transition. For example, if
                        // onApplicationStatusChanged already set applicationStarted to true, this
                        // success updates the fields silently.
                        boolean stateChange = !applicationStarted;
                        applicationStarted = true;

                        applicationMetadata = applicationConnectionResult.getApplicationMetadata();
                        // Saved for a later joinApplication and kept across lost connections.
                        sessionId = applicationConnectionResult.getSessionId();
                        applicationStatus = applicationConnectionResult.getApplicationStatus();
                        applicationWasLaunchedByMe = applicationConnectionResult.getWasLaunched();
                        if (stateChange && chromecastApplicationListener != null) {
                            chromecastApplicationListener.onApplicationLaunched(applicationStatus,
                                    sessionId, applicationWasLaunchedByMe);
                        }
                    } else {

                        // A failed request leaves the application marked as not running, and the
                        // listener receives the Status.
                        applicationStarted = false;

                        Log.e(LOG_TAG, "Failed to " +
                                (lastAppRequest == LAUNCH_REQUEST ?
                                        "LAUNCH" : "JOIN") +
                                " application: " +
                                castStatusCodeToString(status.getStatusCode()));

                        if (apiClient != null) {
                            Log.v(LOG_TAG, "apiClient: " + apiClient + " isConnected: " + apiClient.isConnected() + " isConnecting: " + apiClient.isConnecting());
                        } else {
                            Log.v(LOG_TAG, "apiClient: null");
                        }


                        if (chromecastApplicationListener != null) {
                            chromecastApplicationListener.onApplicationLaunchFailure(status);
                        }
                    }
                }
            };

}
