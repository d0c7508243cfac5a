/*
 * Offers two choices when a game is already in progress: start a new game or go back. Each button
 * logs an analytics event under the "Quiz_game_in_progress" action and then calls the game
 * controller. The start button calls launchNewGame and the back button calls resetGameflow. Both
 * act only once the press animation ends in the pressed state. onResume resets both buttons.
 */
package com.google.android.apps.bigwebquiz.app.activities;

import android.os.Bundle;

import com.google.android.apps.bigwebquiz.app.R;
import com.google.android.apps.bigwebquiz.app.utils.DisplayUtils;
import com.google.android.apps.bigwebquiz.app.views.ThreeDButton;

public class QuizInProgressActivity extends BaseQuizActivity {

    ThreeDButton startNewGameButton;
    ThreeDButton backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_in_progress);
        startNewGameButton = (ThreeDButton) findViewById(R.id.start_new_game_button);
        backButton = (ThreeDButton) findViewById(R.id.back_button);

        startNewGameButton.setPressedListener(new ThreeDButton.SimplePressedListener() {
            @Override
            public void onPressedAnimationComplete(boolean pressed) {
                if (pressed) {
                    // The event is logged before the controller call; a release, where pressed is
                    // false, sends neither the event nor the call.
                    application.trackEvent("clickable_link",
                            "Quiz_game_in_progress",
                            "Start a new game");
                    gameController.launchNewGame();
                }
            }
        });

        backButton.setPressedListener(new ThreeDButton.SimplePressedListener() {
            @Override
            public void onPressedAnimationComplete(boolean pressed) {
                if (pressed) {
                    application.trackEvent("clickable_link",
                            "Quiz_game_in_progress",
                            "Back");
                    gameController.resetGameflow();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        DisplayUtils.resetButtonsInSequence(startNewGameButton, backButton);
    }

    @Override
    public void onBackPressed() {
        // The system back key calls resetGameflow like the back button, but it sends no "Back"
        // analytics event.
        getGameController().resetGameflow();
    }
}
