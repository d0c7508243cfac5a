/*
 * Shows a two-button confirmation screen during a game: one button calls the game controller's
 * goBack and the other calls quitGame. Each action runs only after that button's press animation
 * ends in the pressed state. onResume resets both buttons on every return to the screen.
 */
package com.google.android.apps.bigwebquiz.app.activities;

import android.os.Bundle;

import com.google.android.apps.bigwebquiz.app.R;
import com.google.android.apps.bigwebquiz.app.utils.DisplayUtils;
import com.google.android.apps.bigwebquiz.app.views.ThreeDButton;

public class QuitConfirmActivity extends BaseQuizFragmentActivity {

    ThreeDButton returnButton;
    ThreeDButton quitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quit_confirm);

        returnButton = (ThreeDButton) findViewById(R.id.return_to_game_button);
        quitButton = (ThreeDButton) findViewById(R.id.quit_game_button);

        // Acting in onPressedAnimationComplete rather than on the first touch lets the press
        // animation finish before control moves on; a false value, meaning a release, does
        // nothing.
        returnButton.setPressedListener(new ThreeDButton.SimplePressedListener() {
            @Override
            public void onPressedAnimationComplete(boolean newPressedVal) {
                if (newPressedVal) {
                    getGameController().goBack();
                }
            }
        });

        quitButton.setPressedListener(new ThreeDButton.SimplePressedListener() {
            @Override
            public void onPressedAnimationComplete(boolean newPressedVal) {
                // Quit Game
                if (newPressedVal) {
                    getGameController().quitGame();
                }
            }
        });

    }

    @Override
    protected boolean getShowAvatar() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so the button reset happens each time this
        // screen comes back into view.
        DisplayUtils.resetButtonsInSequence(returnButton, quitButton);
    }

    @Override
    public void onBackPressed() {
        // The system back key makes the same goBack call as the return button, so pressing back
        // never quits the game.
        getGameController().goBack();
    }

    @Override
    protected boolean getShowPauseSettings() {
        return false;
    }

    @Override
    protected boolean getShowBackButton() {
        return false;
    }
}
