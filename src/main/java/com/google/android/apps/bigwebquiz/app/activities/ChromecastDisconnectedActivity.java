/*
 * Shows the screen the player reaches after the cast connection drops. The reconnect button asks
 * the game controller to attempt a reconnect, and both the back button and the device back key
 * reset the game flow.
 */
package com.google.android.apps.bigwebquiz.app.activities;

import android.os.Bundle;

import com.google.android.apps.bigwebquiz.app.R;
import com.google.android.apps.bigwebquiz.app.utils.DisplayUtils;
import com.google.android.apps.bigwebquiz.app.views.ThreeDButton;

/**
 * Activity that the user sees when chromecast has become disconnected.
 */
public class ChromecastDisconnectedActivity extends BaseQuizFragmentActivity {

  ThreeDButton backButton;
  ThreeDButton reconnectButton;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_chromecast_disconnected);

    reconnectButton = (ThreeDButton) findViewById(R.id.reconnect_button);
    backButton = (ThreeDButton) findViewById(R.id.back_button);

    reconnectButton.setPressedListener(new ThreeDButton.SimplePressedListener() {
      @Override
      public void onPressedAnimationComplete(boolean isRelease) {
        // Acting only on the release half of the press animation, so the press-down half does
        // nothing.
        if (isRelease) {
          // try to reconnect
          getGameController().attemptReconnect();
        }
      }
    });

    backButton.setPressedListener(new ThreeDButton.SimplePressedListener() {
      @Override
      public void onPressedAnimationComplete(boolean isRelease) {
        if (isRelease) {
          getGameController().resetGameflow();
        }
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every resume, so the buttons are reset each time the screen returns.
    DisplayUtils.resetButtonsInSequence(reconnectButton, backButton);
  }

  /**
   * Replaces the base class handling, which would call goBack or the default behaviour; here back
   * always resets the game flow.
   */
  @Override
  public void onBackPressed() {
    // same as pressing the back button
    getGameController().resetGameflow();
  }
}
