/*
 * Screen with a single back button that logs an event and asks the game controller to go back once
 * its press animation completes with pressed true.
 */
package com.google.android.apps.bigwebquiz.app.activities;

import android.os.Bundle;

import com.google.android.apps.bigwebquiz.app.R;
import com.google.android.apps.bigwebquiz.app.views.ThreeDButton;

public class GameFullActivity extends BaseQuizActivity {

    ThreeDButton backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_full);

        backButton = (ThreeDButton) findViewById(R.id.back_button);
        backButton.setPressedListener(new ThreeDButton.SimplePressedListener() {
            @Override
            public void onPressedAnimationComplete(boolean pressed) {
                if (pressed) {
                    application.trackEvent("clickable_link", "Quiz_game_full", "Back");
                    getGameController().goBack();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume so the button can be pressed again after the user returns here.
        backButton.reset();
    }
}
