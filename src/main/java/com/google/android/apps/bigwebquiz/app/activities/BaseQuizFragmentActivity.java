package com.google.android.apps.bigwebquiz.app.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.apps.bigwebquiz.app.BigWebQuizApplication;
import com.google.android.apps.bigwebquiz.app.LowMemoryAnimatedDrawable;
import com.google.android.apps.bigwebquiz.app.controllers.GameController;
import com.google.android.apps.bigwebquiz.app.fragments.TermsPrivacyOpenSourceFragment;
import com.google.android.apps.bigwebquiz.app.interfaces.HeaderFragmentActionListener;
import com.google.android.apps.bigwebquiz.app.interfaces.ScreenChanger;
import com.google.android.apps.bigwebquiz.app.models.HeaderContents;
import com.google.android.apps.bigwebquiz.app.utils.DisplayUtils;
import com.google.android.gms.analytics.Tracker;

/**
 * A basic activity for all the activities in the BigWebQuiz application
 *
 * This mostly just handles common logic like animated backgrounds, enforcing portrait mode, enabling
 * fullscreen mode, and game controller references
 */
@SuppressLint("Registered")
public class BaseQuizFragmentActivity
    extends FragmentActivity
    implements HeaderFragmentActionListener, TermsPrivacyOpenSourceFragment.OnFragmentInteractionListener {
  // utility references, pulled from the application
  BigWebQuizApplication application;
  /** A reference to the overall game controller. */
  GameController gameController;
  /** A reference to the overall screen changer. */
  ScreenChanger screenChanger;

  // reference for the google analytics tracking
  Tracker tracker;

  // content
  protected LowMemoryAnimatedDrawable backgroundDrawable;


  @SuppressLint("AppCompatMethod")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // make screen fullscreen
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
    // Fullscreen is always set. Keep-screen-on is added only when the hook allows it.
    if (getKeepScreenOn()) {
      flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
    }
    // Passing flags as both value and mask sets only these bits and leaves all other window flags
    // unchanged.
    getWindow().setFlags(flags, flags);

    // Portrait is requested before super.onCreate so the activity starts in that orientation.
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    super.onCreate(savedInstanceState);

    // create the core controllers
    application = (BigWebQuizApplication) getApplication();
    gameController = application.getGameController();
    // The application itself is the screen changer, so every activity reports its lifecycle to
    // that one object.
    screenChanger = application;

    // get the tracker for this activity
    tracker = application.getTracker(BigWebQuizApplication.TrackerName.APP_TRACKER);

    // adjust volume to the media playback
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
  }

  /**
   * Gets the game controller reference.
   *
   * @return The game controller reference
   */
  protected GameController getGameController() {
    return gameController;
  }

  /**
   * A hook for sub-classes to use the default Android back button behaviour instead of going back
   * through the game controller.
   *
   * @return Whether the default Android back button behaviour should be used
   */
  protected boolean getUseDefaultBackButtonBehaviour() {
    return false;
  }

  /**
   * A hook for sub-classes to disable the animated background. Defaults to showing the background.
   *
   * @return Whether this activity should use the animated background
   */
  protected boolean useAnimatedBackground() {
    return true;
  }

  /**
   * A hook for sub-classes to set whether the screen should be kept on or not. Defaults to true.
   *
   * WARNING: It is a dangerous practice to turn this on without user-interaction since it will
   * deplete battery power
   *
   * @return Whether the screen should be kept on or not.
   */
  protected boolean getKeepScreenOn() {
    return true;
  }

  /**
   * A hook for sub-classes to get the correct tracking name for this screen. Defaults to the class
   * name.
   *
   * @return The tracking name for this screen
   */
  protected String getTrackingScreenName() {
    return getClass().getSimpleName();
  }

  // use either the default back behaviour or the game controller's
  public void onBackPressed() {
    // By default both the system back key and the header back button go through the game
    // controller.
    if (getUseDefaultBackButtonBehaviour()) {
      super.onBackPressed();
    } else {
      gameController.goBack();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Without a game controller no background is set up, but the screen changer is still told
    // about the resume.
    if (getGameController() != null && useAnimatedBackground()) {
      backgroundDrawable = DisplayUtils.setupAnimatedBackGround(this,
          getGameController().getCurrentBackgroundSetup());
      if (!application.lowMemoryDevice) {
        backgroundDrawable.startUpdating(application.backgroundUpdateTimer, 375L);
      } else {
        // don't do the multi-threaded high quality bit
        backgroundDrawable.startUpdating(application.backgroundUpdateTimer, -1L);
      }
    }

    screenChanger.activityResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Null when the background is turned off, or after onStop cleared it.
    if (backgroundDrawable != null) {
      backgroundDrawable.stopUpdating();
    }
    // isFinishing lets the screen changer tell an activity that is closing from one that is only
    // going to the background.
    screenChanger.activityPause(this, isFinishing());
  }

  @Override
  protected void onStop() {
    super.onStop();

    // Cleared on stop as well as destroy, so a later onResume always builds a fresh background
    // from the current setup.
    DisplayUtils.clearAnimatedBackground(this);
    backgroundDrawable = null;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // clear the background images
    DisplayUtils.clearAnimatedBackground(this);
    backgroundDrawable = null;

    // The screen changer is told last, after the background has been released.
    screenChanger.activityDestroyed(this);
  }

  @Override
  public String getTrackingAction() {
    // Empty by default. Subclasses return their own action name.
    return "";
  }

  /**
   * Whether the header shows the back button. Defaults to not having the back button.
   *
   * @return If the back button should be shown
   */
  protected boolean getShowBackButton() {
    return false;
  }

  /**
   * Whether the header shows the pause and settings buttons. Defaults to having the pause and
   * settings buttons.
   *
   * @return If the pause button should be shown
   */
  protected boolean getShowPauseSettings() {
    return true;
  }

  /**
   * Whether the header shows the avatar button. Defaults to having the avatar button.
   *
   * @return If the avatar button should be shown
   */
  protected boolean getShowAvatar() {
    return true;
  }

  @Override
  public HeaderContents onGetHeaderContents() {
    // Built fresh on each call from the game controller, so it must not be null when the header
    // asks for contents.
    return new HeaderContents(getGameController().getQuizzing(), getShowBackButton(),
        getShowPauseSettings(), getShowAvatar(), getGameController().getAvatar());
  }

  @Override
  public void onPauseGame() {
    getGameController().pauseGame();
  }

  @Override
  public void onSettings() {
    getGameController().settings();
  }

  @Override
  public void onBack() {
    getGameController().goBack();
  }

  @Override
  public void onLaunchUri(Uri uri) {
    Log.d("LaunchLinkFromResource", "Launching browser link: " + uri);

    // Opens the uri in whatever app handles ACTION_VIEW. startActivity throws
    // ActivityNotFoundException if no app can handle it.
    Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
    startActivity(browserIntent);
  }

  @Override
  public void showHelp() {
    getGameController().showHelp();
  }

  /**
   * Avatar click, long-press and threshold hooks are ignored here. Subclasses override them to
   * react.
   */
  @Override
  public void onAvatarClick(int numClicks) {
    // Do nothing at this time
  }

  @Override
  public void onAvatarLongPress(float ratioPressed) {
    // Do nothing at this time
  }

  @Override
  public void onAvatarClickThreshold(int numClicks) {
    // Do nothing at this time
  }
}
