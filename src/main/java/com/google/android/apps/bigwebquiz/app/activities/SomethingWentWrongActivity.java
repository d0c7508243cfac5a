/*
 * Error screen with two optional buttons: back calls the game controller's goBack, and try-again
 * calls tearDownGame. Each button is wired only if the layout contains it, and each acts as soon
 * as it is pressed rather than after its animation.
 */
package com.google.android.apps.bigwebquiz.app.activities;

import android.os.Bundle;

import com.google.android.apps.bigwebquiz.app.R;
import com.google.android.apps.bigwebquiz.app.views.ThreeDButton;

public class SomethingWentWrongActivity extends BaseQuizActivity {

    ThreeDButton backButton;
    ThreeDButton tryAgainButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_something_went_wrong);

        backButton = (ThreeDButton) findViewById(R.id.back_button);
        tryAgainButton = (ThreeDButton) findViewById(R.id.try_again_button);

        // findViewById returns null when the layout has no view with this id, so a layout missing
        // either button is still handled.
        if (backButton != null) {
            backButton.setPressedListener(new ThreeDButton.SimplePressedListener() {
                @Override
                public void onPressedChanged(boolean newPressedVal) {
                    if (newPressedVal) {
                        getGameController().goBack();
                    }
                }
            });
        }

        if (tryAgainButton != null) {
            tryAgainButton.setPressedListener(new ThreeDButton.SimplePressedListener() {
                @Override
                public void onPressedChanged(boolean newPressedVal) {
                    if (newPressedVal) {
                        getGameController().tearDownGame();
                    }
                }
            });
        }
    }
}
