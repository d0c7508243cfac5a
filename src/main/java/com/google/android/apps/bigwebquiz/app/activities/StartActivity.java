/*
 * Start screen with one button that logs a "Start game" event and calls startGame as soon as it is
 * pressed. The back key logs "Back" and asks the controller to confirm leaving. This screen shows
 * the pause settings control and hides the back button.
 */
package com.google.android.apps.bigwebquiz.app.activities;

import android.os.Bundle;

import com.google.android.apps.bigwebquiz.app.R;
import com.google.android.apps.bigwebquiz.app.views.ThreeDButton;

public class StartActivity extends BaseQuizFragmentActivity {

    ThreeDButton startButton;

    @Override
    protected boolean getShowAvatar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_screen);

        startButton = (ThreeDButton) findViewById(R.id.start_game_button);

        startButton.setPressedListener(new ThreeDButton.SimplePressedListener() {
            @Override
            public void onPressedChanged(boolean newPressedVal) {
                if (newPressedVal) {
                    application.trackEvent("clickable_link",
                            "Quiz_start_game", "Start game");
                    getGameController().startGame();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the start button each time the screen comes back into view, not only when it is
        // created.
        startButton.reset();
    }

    @Override
    public void onBackPressed() {
        application.trackEvent("clickable_link",
                "Quiz_start_game",
                "Back");
        getGameController().confirmLeaveGame();
    }

    @Override
    protected boolean getShowPauseSettings() {
        return true;
    }

    @Override
    protected boolean getShowBackButton() {
        return false;
    }
}
