/*
 * Asks the player whether to start a new game. After its press animation completes, the yes button
 * tracks the choice and calls confirmContinue on the controller. The no button and the back key
 * both call refuseNewGame; only the button also tracks an event. onResume resets both buttons
 * through DisplayUtils.
 */
package com.google.android.apps.bigwebquiz.app.activities;

import android.os.Bundle;

import com.google.android.apps.bigwebquiz.app.R;
import com.google.android.apps.bigwebquiz.app.utils.DisplayUtils;
import com.google.android.apps.bigwebquiz.app.views.ThreeDButton;

/**
 * An activity for confirming whether the user wants a new game.
 */
public class NewGameConfirmActivity extends BaseQuizActivity {
    ThreeDButton yupButton;
    ThreeDButton nopeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_game_confirm);

        yupButton = (ThreeDButton) findViewById(R.id.yup_button);
        nopeButton = (ThreeDButton) findViewById(R.id.nope_button);

        yupButton.setPressedListener(new ThreeDButton.SimplePressedListener() {
            // The action runs when the press animation finishes rather than on touch, and only for
            // a completed press; a completed release (pressed false) does nothing.
            @Override
            public void onPressedAnimationComplete(boolean pressed) {
                if (pressed) {
                    application.trackEvent("clickable_link", "Quiz_play_again", "Yup");
                    getGameController().confirmContinue();
                }
            }
        });

        nopeButton.setPressedListener(new ThreeDButton.SimplePressedListener() {
            @Override
            public void onPressedAnimationComplete(boolean pressed) {
                if (pressed) {
                    application.trackEvent("clickable_link", "Quiz_play_again", "Nope");
                    getGameController().refuseNewGame();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        DisplayUtils.resetButtonsInSequence(yupButton, nopeButton);
    }

    @Override
    public void onBackPressed() {
        // The back key refuses the new game without sending the tracking event that the no button
        // sends.
        getGameController().refuseNewGame();
    }
}
