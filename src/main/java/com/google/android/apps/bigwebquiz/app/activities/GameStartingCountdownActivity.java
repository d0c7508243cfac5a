/*
 * Shows the pre-game screen where the player presses a button to join a match that is about to
 * start, then swaps the button for a waiting message. A press calls the game controller's
 * joinStartingGame. Once the press animation finishes, the button fades out. On each resume a
 * background timer polls the controller every 50 ms, so a join recorded elsewhere also moves the
 * screen into the joined state. onPause tears that timer down. The shared buttonVisible flag stops
 * the poller from applying the joined state a second time.
 */
package com.google.android.apps.bigwebquiz.app.activities;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.google.android.apps.bigwebquiz.app.R;
import com.google.android.apps.bigwebquiz.app.utils.DisplayUtils;
import com.google.android.apps.bigwebquiz.app.views.ThreeDButton;

import java.util.Timer;
import java.util.TimerTask;

public class GameStartingCountdownActivity extends BaseQuizFragmentActivity {

  ThreeDButton joinGameButton;
  TextView messageTextView;
  /**
   * Volatile because the timer thread reads and clears it while the UI thread clears it in
   * setupJoinedState and onResume.
   */
  volatile boolean buttonVisible = true;
  /**
   * Full to zero opacity; with setFillAfter in onCreate the button stays invisible after the 300
   * ms fade, since its visibility is never set to GONE on this path.
   */
  AlphaAnimation animateOut =  new AlphaAnimation(1.0f, 0.0f);
  TimerTask checkForJoinStatusChangeTimerTask;
  Timer timer;

  @Override
  protected boolean getShowBackButton() {
    return false;
  }

  @Override
  protected boolean getShowPauseSettings() {
    return false;
  }

  @Override
  protected boolean getShowAvatar() {
    return true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_game_starting_countdown);

    joinGameButton = (ThreeDButton) findViewById(R.id.join_game_button);
    messageTextView = (TextView) findViewById(R.id.start_soon_text_view);

    animateOut.setInterpolator(new AccelerateInterpolator(1.0f));
    animateOut.setDuration(300);
    animateOut.setFillAfter(true);
    joinGameButton.setPressedListener(new ThreeDButton.SimplePressedListener() {
      @Override
      public void onPressedChanged(boolean newState) {
        if (newState){
          // we pressed the button to join the match!
          getGameController().joinStartingGame();
          // Further presses are blocked after the first, so joinStartingGame is sent once per
          // visible button.
          joinGameButton.setPressable(false);
        }
      }
      @Override
      public void onPressedAnimationComplete(boolean newState){
        if (newState){
          // The joined state is applied only when the press animation completes, not at the moment
          // of the press.
          setupJoinedState();
        }
      }
    });

  }

  @Override
  public void onBackPressed() {

  }

  @Override
  protected void onResume() {
    super.onResume();

    // If the player had already joined, the button is hidden at once instead of faded, and
    // buttonVisible is cleared so the poller below never fires.
    if (!getGameController().getHasJoined()) {
      DisplayUtils.resetButtonsInSequence(joinGameButton);
      joinGameButton.setVisibility(View.VISIBLE);
    } else {
      joinGameButton.setVisibility(View.GONE);
      buttonVisible = false;
      messageTextView.setText(getResources().getString(R.string.waiting_for_other_players));
      application.trackEvent(
          "game",
          "start",
          getGameController().getAvatar());
    }
    // A daemon timer, so it does not keep the process alive. onPause cancels it, so a new one is
    // made on every resume.
    // The task keeps its own timer: onPause nulls the field while the task may be running.
    final Timer timer = this.timer = new Timer("join-check-counter", true);
    checkForJoinStatusChangeTimerTask = new TimerTask() {
      @Override
      public void run() {
        // TimerTask.run executes on the timer's thread, so the UI change is posted to the main
        // thread. The flag is cleared here right away so the next tick, 50 ms later, cannot post a
        // second setupJoinedState before the first runs.
        if (getGameController().getHasJoined() && buttonVisible) {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              setupJoinedState();
            }
          });
          buttonVisible = false;
          // Here this is the TimerTask cancelling itself; purge on the captured local timer then
          // drops it from that timer's queue.
          this.cancel();
          timer.purge();
        }
      }
    };
    // First check runs immediately (delay 0), then every 50 ms until the task or timer is
    // cancelled.
    timer.scheduleAtFixedRate(checkForJoinStatusChangeTimerTask, 0, 50);
  }

  @Override
  protected void onPause() {
    super.onPause();

    // The task is cancelled before the timer; both fields are nulled so the next onResume builds
    // fresh ones.
    if (checkForJoinStatusChangeTimerTask != null){
      checkForJoinStatusChangeTimerTask.cancel();
      checkForJoinStatusChangeTimerTask = null;
    }
    if (timer != null){
      timer.purge();
      timer.cancel();
      timer = null;
    }
  }

  /**
   * Reached from both the press path and the poller; it records the game start with the player's
   * avatar.
   */
  private void setupJoinedState() {
    buttonVisible = false;
    joinGameButton.startAnimation(animateOut);
    messageTextView.setText(getResources().getString(R.string.waiting_for_other_players));
    application.trackEvent(
        "game",
        "start",
        getGameController().getAvatar());
  }

  @Override
  public void onAvatarClickThreshold(int tapCount) {
    getGameController().skipCountdown();
  }

}
