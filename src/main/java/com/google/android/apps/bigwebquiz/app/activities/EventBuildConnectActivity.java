/*
 * Connect screen that combines picking an avatar with choosing a Chromecast and can reconnect
 * without asking. Avatars are ImageViews in an InfiniteScrollerLayout, sized from the screen
 * width, and after layout the scroller is centred on the player's saved avatar. On each resume a
 * route selection listener is registered. If the controller has no Chromecast selected, the screen
 * either selects the route named like the last one chosen in this process or opens the device
 * picker. Pressing connect stores the selected avatar, marks the controller to join and opens the
 * picker. Hardware back is ignored, and the back button, pause settings and avatar are hidden.
 */
package com.google.android.apps.bigwebquiz.app.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.android.apps.bigwebquiz.app.ChromecastManager;
import com.google.android.apps.bigwebquiz.app.R;
import com.google.android.apps.bigwebquiz.app.dialogs.MyMediaRouteDialogFactory;
import com.google.android.apps.bigwebquiz.app.utils.DisplayUtils;
import com.google.android.apps.bigwebquiz.app.viewgroups.InfiniteScrollerLayout;
import com.google.android.apps.bigwebquiz.app.views.ThreeDButton;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.List;

public class EventBuildConnectActivity extends BaseQuizFragmentActivity {
    private final static String LOG_TAG = "EventBuildConnectActivity";
    /**
     * Static, so it is shared by every instance for the life of the process. It is set on each
     * route selection and read on resume to reselect that device by name. While it is null,
     * onResume prompts the user instead.
     */
    public static String lastRouteName = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_build_connect);

        mediaRouteButton = (MediaRouteButton) findViewById(R.id.media_route_button);
        mediaRouter = MediaRouter.getInstance(this);
        application.chromecastManager.setupMediaRouteButton(mediaRouteButton);

        layout = (InfiniteScrollerLayout) findViewById(R.id.scroller_layout);

        connectButton = (ThreeDButton) findViewById(R.id.connect_button);

        application.chromecastManager.setupMediaRouteButton(mediaRouteButton);

        // Cancelling the picker only logs the event and resets the connect button; unlike the
        // landing screen, no sound is involved here.
        myMediaRouteDialogFactory.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                application.trackEvent("clickable_link", "Quiz_landing", "Device selection canceled");
                connectButton.reset(true, 0, false);
            }
        });
        mediaRouteButton.setDialogFactory(myMediaRouteDialogFactory);

        connectButton.setPressedListener(new ThreeDButton.SimplePressedListener() {
            @Override
            public void onPressedAnimationComplete(boolean pressed) {
                if (pressed) {
                    // The avatar name is the selected view's content description; if nothing is
                    // selected, the avatar already stored in the controller is left unchanged.
                    View selectedAvatarImage = layout.getSelectedView();
                    if (selectedAvatarImage != null) {
                        application.trackEvent("clickable_link", "Quiz_avatar", selectedAvatarImage.getContentDescription().toString());
                        getGameController().setPlayerAvatar(selectedAvatarImage.getContentDescription().toString());
                    }
                    application.trackEvent("clickable_link", "Quiz_landing", "Connect");
                    getGameController().setShouldJoinIfPossible(true);
                    mediaRouteButton.performClick();
                }
            }
        });

        // Centring waits until the scroller has been laid out. The callback does nothing if the
        // controller, player model or saved avatar is missing, or if no child's content
        // description matches (index -1).
        DisplayUtils.doAfterLayout(layout, new Runnable() {
            @Override
            public void run() {
                if (getGameController() != null && getGameController().getPlayerModel() != null) {
                    String currentSettingAvatar = getGameController().getPlayerModel().avatar;
                    if (currentSettingAvatar != null) {
                        int index = layout.findViewIndexByContentDescription(currentSettingAvatar);
                        if (index != -1) {
                            layout.centerOnView(index);
                        }
                    }
                }
            }
        });

        // This runs during onCreate, before the deferred centring callback above.
        autoSizeAvatarImages();
    }

    @Override
    protected boolean getShowBackButton() {
        return false;
    }

    /**
     * Linear, case-sensitive search on route display names; it returns the first match, so of two
     * routes with the same name the earlier one in getRoutes wins, and it returns null when none
     * matches.
     */
    public MediaRouter.RouteInfo findRouteByName(String name) {
        List<MediaRouter.RouteInfo> routes = mediaRouter.getRoutes();
        for (int i = 0; i < routes.size(); i++) {
            MediaRouter.RouteInfo info = routes.get(i);
            if (info.getName().equals(name)) {
                return info;
            }
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, 0);
            if (errorDialog != null) {
                errorDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        EventBuildConnectActivity.this.finish();
                    }
                });
                errorDialog.show();
            }
        }

        Log.i(LOG_TAG, "Listening for media routes on StartGameEventBuildActivity");
        application.chromecastManager.setRouteSelectionListener(routeSelectionListener);
        application.chromecastManager.listenForMediaRoutes(this);

        // There are three cases. An existing selection is re-reported to the controller rather
        // than prompting. A remembered name is looked up among the routes known right now and
        // selected if present; if it is not present, only a warning is logged and the user must
        // press connect. With no remembered name, the picker opens straight away.
        if (getGameController().getSelectedChromecast() == null) {
            if (lastRouteName != null) {
                Log.i(LOG_TAG, "Checking for auto-connect media route: '" + lastRouteName + "'");
                MediaRouter.RouteInfo route = findRouteByName(lastRouteName);
                if (route != null) {
                    Log.i(LOG_TAG, "found auto connect media route, auto-connecting to: '" + lastRouteName + "'");
                    mediaRouter.selectRoute(route);
                } else {
                    Log.w(LOG_TAG, "did not find the auto connect route: '" + lastRouteName + "'");
                }
            } else {
                Log.i(LOG_TAG, "no previous route found, prompting user");
                mediaRouteButton.performClick();
            }
        } else {
            // Re-reports the already selected Chromecast to the controller, so returning to this
            // screen continues with the same device.
            gameController.chromecastSelected(gameController.getSelectedChromecast());
        }
    }

    @Override
    protected boolean getShowPauseSettings() {
        return false;
    }

    @Override
    protected boolean getShowAvatar() {
      return false;
    }

    InfiniteScrollerLayout layout;
    MediaRouteButton mediaRouteButton;

    /**
     * Caps each avatar at 60% of the screen width, with height 90% of that width. For example, a
     * 1080 px wide screen gives a max width of (int)(1080*0.6)=648 and a max height of
     * (int)(648*0.9)=583. Every child is cast to ImageView, so the layout must hold only
     * ImageViews. FIT_CENTER with adjustViewBounds keeps each image's aspect ratio inside that
     * box, and resetSizes is called once all children have their new limits.
     */
    protected void autoSizeAvatarImages() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float avatarImageWidthPercentScreenWidth = 0.6f;
        float avatarImageHeightByWidthAspect = 0.90f;
        int maxAvatarWidth = (int) (displayMetrics.widthPixels * avatarImageWidthPercentScreenWidth);
        int maxAvatarHeight = (int) (maxAvatarWidth * avatarImageHeightByWidthAspect);
        for (int i = 0; i < layout.getChildCount(); i++) {
            ImageView view = (ImageView)layout.getChildAt(i);
            view.setMaxWidth(maxAvatarWidth);
            view.setMaxHeight(maxAvatarHeight);
            view.setAdjustViewBounds(true);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        layout.resetSizes();
    }

    /**
     * The route's MediaRouter name is remembered for later auto-connect, while the controller
     * receives the cast device's friendly name.
     */
    private ChromecastManager.RouteSelectionListener routeSelectionListener = new ChromecastManager.RouteSelectionListener() {
        public void onRouteSelected(MediaRouter.RouteInfo info, CastDevice castDevice) {
            lastRouteName = info.getName();
            gameController.chromecastSelected(castDevice.getFriendlyName());
        }

        public void onRouteUnselected(MediaRouter.RouteInfo info, CastDevice castDevice) {
            gameController.chromecastUnselected();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(LOG_TAG, "No longer listening for media routes on StartGameEventBuildActivity");
        // Undoes both registrations made in onResume; the next resume makes them again.
        application.chromecastManager.stopListeningForMediaRoutes(this);
        application.chromecastManager.setRouteSelectionListener(null);
    }

    MediaRouter mediaRouter;
    MyMediaRouteDialogFactory myMediaRouteDialogFactory = new MyMediaRouteDialogFactory();
    ThreeDButton connectButton;

    public void onBackPressed() {
        // Disable the hardware back button on this screen.
    }
}
