/*
 * Asks the player to confirm leaving a game. The return button calls the controller's goBack and
 * the quit button calls quitGame. Each acts only when its press animation completes in the pressed
 * state. onResume resets both buttons so they work again on return, and the system back key
 * behaves like the return button.
 */
package com.google.android.apps.bigwebquiz.app.activities;

import android.os.Bundle;

import com.google.android.apps.bigwebquiz.app.R;
import com.google.android.apps.bigwebquiz.app.utils.DisplayUtils;
import com.google.android.apps.bigwebquiz.app.views.ThreeDButton;

public class LeaveGameConfirmActivity extends BaseQuizFragmentActivity {
  ThreeDButton returnButton;
  ThreeDButton quitButton;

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
    setContentView(R.layout.activity_leave_game_confirm);
    returnButton = (ThreeDButton) findViewById(R.id.return_to_game_button);
    quitButton = (ThreeDButton) findViewById(R.id.quit_game_button);

    // onPressedAnimationComplete is used rather than onPressedChanged, so navigation waits until
    // the press animation ends.
    returnButton.setPressedListener(new ThreeDButton.SimplePressedListener() {
      @Override
      public void onPressedAnimationComplete(boolean newState) {
        if (newState) {
          getGameController().goBack();
        }
      }
    });
    quitButton.setPressedListener(new ThreeDButton.SimplePressedListener() {
      @Override
      public void onPressedAnimationComplete(boolean newState) {
        if (newState) {
          getGameController().quitGame();
        }
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    DisplayUtils.resetButtonsInSequence(returnButton, quitButton);
  }

  @Override
  public void onBackPressed() {
    getGameController().goBack();
  }

}
