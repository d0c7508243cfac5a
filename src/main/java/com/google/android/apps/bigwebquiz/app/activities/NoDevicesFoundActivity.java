/*
 * Gives the player back and try-again choices after no cast devices were found. Both buttons store
 * a search-again flag in the controller and then call goBack; they differ only in the flag value,
 * false for back and true for try again.
 */
package com.google.android.apps.bigwebquiz.app.activities;

import android.os.Bundle;

import com.google.android.apps.bigwebquiz.app.R;
import com.google.android.apps.bigwebquiz.app.views.ThreeDButton;

/**
 * Displayed when the app doesn't find any chromecast devices in range of the phone.
 * The user may retry the search or go back.
 */
public class NoDevicesFoundActivity extends BaseQuizActivity {
    ThreeDButton backButton;
    ThreeDButton tryAgainButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_no_devices_found);

        backButton = (ThreeDButton) findViewById(R.id.back_button);
        tryAgainButton = (ThreeDButton) findViewById(R.id.try_again_button);

        backButton.setPressedListener(new ThreeDButton.SimplePressedListener() {
            // These listeners act in onPressedChanged, as soon as the button goes down, not after
            // the press animation; a release is ignored.
            @Override
            public void onPressedChanged(boolean pressed) {
                if (pressed) {
                    getGameController().setSearchForChromecastsAgain(false);
                    getGameController().goBack();
                }
            }
        });

        tryAgainButton.setPressedListener(new ThreeDButton.SimplePressedListener() {
            @Override
            public void onPressedChanged(boolean pressed) {
                if (pressed) {
                    // The flag is stored before goBack so the controller already holds it when
                    // navigation happens.
                    getGameController().setSearchForChromecastsAgain(true);
                    getGameController().goBack();
                }
            }
        });
    }
}
