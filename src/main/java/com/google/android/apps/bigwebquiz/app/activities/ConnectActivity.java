/*
 * Landing screen that starts Chromecast device selection. On resume it checks Google Play services
 * and animates the title, sub text and connect button in. It also clears the manager's selected
 * route, registers a route selection listener with the application's ChromecastManager and starts
 * a looping waiting sound; onPause undoes the listening, the listener and the sound. Pressing
 * connect pauses the sound, then either reports no Wi-Fi or marks the controller to join and opens
 * the device picker through the MediaRouteButton. A selected route reaches the game controller as
 * the cast device's friendly name.
 */
package com.google.android.apps.bigwebquiz.app.activities;

import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouter;
import android.util.Log;
import android.widget.TextView;

import com.google.android.apps.bigwebquiz.app.ChromecastManager;
import com.google.android.apps.bigwebquiz.app.R;
import com.google.android.apps.bigwebquiz.app.dialogs.MyMediaRouteDialogFactory;
import com.google.android.apps.bigwebquiz.app.utils.DisplayUtils;
import com.google.android.apps.bigwebquiz.app.views.ThreeDButton;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.List;

public class ConnectActivity extends BaseQuizFragmentActivity {
    public static final String LOG_TAG = "ConnectActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect);

        mediaRouter = MediaRouter.getInstance(this);

        // Checked only at creation; a connection lost later is caught by the Wi-Fi check in the
        // connect handler.
        if (!application.isConnectedToWifi()) {
            getGameController().onWifiDisconnected();
        }

        connectButton = (ThreeDButton) findViewById(R.id.connect_button);

        titleTextView = (TextView) findViewById(R.id.title_text);
        subTextTextView = (TextView) findViewById(R.id.sub_text);
        MediaRouteButton button = (MediaRouteButton) findViewById(R.id.media_route_test);
        application.chromecastManager.setupMediaRouteButton(button);

        // Runs when the device picker is cancelled. A known stream id (not -1) was paused by the
        // connect press and is resumed; otherwise a new waiting loop starts and its id is kept.
        // The connect button is reset so it can be pressed again.
        myMediaRouteDialogFactory.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (streamId != -1) {
                    application.resumeStream(streamId);
                } else {
                    streamId = application.loopSound(application.waitingLoopSoundId);
                }
                application.trackEvent("clickable_link", "Quiz_landing", "Device selection canceled");
                connectButton.reset(true, 0, false);
            }
        });
        button.setDialogFactory(myMediaRouteDialogFactory);

        connectButton.setPressedListener(new ThreeDButton.SimplePressedListener() {
            @Override
            public void onPressedAnimationComplete(boolean pressed) {
                if (pressed) {
                    // The stream is paused rather than stopped so the cancel listener can resume
                    // the same stream if the picker is dismissed.
                    if (streamId != -1) {
                        application.pauseStream(streamId);
                    }

                    if (!application.isConnectedToWifi()) {
                        getGameController().noWifi();
                    } else {
                        application.trackEvent("clickable_link", "Quiz_landing", "Connect");
                        getGameController().setShouldJoinIfPossible(true);
                        dumpRoutes();
                        // A programmatic click on the route button opens the picker built by
                        // myMediaRouteDialogFactory, whose cancel listener is set above.
                        button.performClick();
                    }
                }
            }
        });    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        Log.i(LOG_TAG, "attaching fragment: " + fragment);
    }

    @Override
    protected boolean getKeepScreenOn() {
        return false;
    }

    /**
     * Debug aid only: logs the count and each route the MediaRouter currently knows, changing no
     * state.
     */
    private void dumpRoutes() {
        List<MediaRouter.RouteInfo> routes = mediaRouter.getRoutes();
        Log.d(LOG_TAG, "Dumping " + routes.size() + " routes");
        for (int i = 0; i < routes.size(); i++) {
            Log.d(LOG_TAG, "known route: " + routes.get(i).toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // When Play services are not available, the library's error dialog is shown, and
        // cancelling it closes this activity. If getErrorDialog returns null, nothing is shown and
        // the screen carries on.
        if (resultCode != ConnectionResult.SUCCESS) {
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, 0);
            if (errorDialog != null) {
                errorDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        ConnectActivity.this.finish();
                    }
                });
                errorDialog.show();
            }
        }

        DisplayUtils.resetButtonsInSequence(connectButton);
        DisplayUtils.animateInInSequence(this, titleTextView, subTextTextView, connectButton);

        dumpRoutes();

        application.chromecastManager.clearSelectedRoute();

        Log.i(LOG_TAG, "Listening for media routes on ConnectActivity");
        application.chromecastManager.setRouteSelectionListener(routeSelectionListener);
        application.chromecastManager.stopListeningForMediaRoutes(this);
        application.chromecastManager.listenForMediaRoutes(this);

        // A stream still tracked, for example one paused by the connect press, is stopped and
        // forgotten first, so only one waiting loop id is kept.
        if (streamId != -1) {
            application.stopStream(streamId);
            streamId = -1;
        }
        streamId = application.loopSound(application.waitingLoopSoundId);
    }

    /**
     * Registered only between onResume and onPause. On selection it logs the event and passes the
     * device's friendly name to the controller; on unselection it just tells the controller.
     */
    private ChromecastManager.RouteSelectionListener routeSelectionListener = new ChromecastManager.RouteSelectionListener() {
        public void onRouteSelected(MediaRouter.RouteInfo info, CastDevice castDevice) {
            application.trackEvent("clickable_link", "Quiz_landing", "Device selected");
            gameController.chromecastSelected(castDevice.getFriendlyName());
        }

        public void onRouteUnselected(MediaRouter.RouteInfo info, CastDevice castDevice) {
            gameController.chromecastUnselected();
        }
    };


    @Override
    protected void onPause() {
        super.onPause();
        Log.i(LOG_TAG, "No longer listening for media routes on ConnectActivity");
        application.chromecastManager.stopListeningForMediaRoutes(this);
        application.chromecastManager.setRouteSelectionListener(null);

        // Stops the waiting loop on leaving the screen and sets the id back to -1, so the next
        // onResume starts a fresh loop.
        if (streamId != -1) {
            application.stopStream(streamId);
            streamId = -1;
        }
    }

    @Override
    public String getTrackingAction() {
        return "Quiz_landing";
    }

    MediaRouter mediaRouter;
    MyMediaRouteDialogFactory myMediaRouteDialogFactory = new MyMediaRouteDialogFactory();
    ThreeDButton connectButton;
    TextView titleTextView;
    TextView subTextTextView;
    boolean join = false;

    /**
     * -1 means no sound stream is tracked; otherwise it holds the id returned by loopSound.
     */
    int streamId = -1;

    /**
     * Back only finishes this activity; the game controller is not involved.
     */
    public void onBackPressed() {
        finish();
    }
}
