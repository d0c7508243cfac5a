/*
 * Shows a prompt whose single button opens the system Wi-Fi settings screen once its press
 * animation finishes. onResume resets the button, so it is ready again after the player returns
 * from settings, and the back key asks the controller to go back.
 */
package com.google.android.apps.bigwebquiz.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.apps.bigwebquiz.app.R;
import com.google.android.apps.bigwebquiz.app.utils.DisplayUtils;
import com.google.android.apps.bigwebquiz.app.views.ThreeDButton;

/**
 * Displayed when the user doesn't have wifi connected.
 */
public class NoWifiActivity extends BaseQuizActivity {
    ThreeDButton wifiButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_no_wifi);

        wifiButton = (ThreeDButton) findViewById(R.id.wifi_settings_button);
        wifiButton.setPressedListener(new ThreeDButton.SimplePressedListener() {
            @Override
            public void onPressedAnimationComplete(boolean pressed) {
                if (pressed) {
                    Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    // Started with request code 0; when the player comes back, onResume runs and
                    // resets the button.
                    startActivityForResult(i, 0);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        DisplayUtils.resetButtonsInSequence(wifiButton);
    }

    @Override
    public void onBackPressed() {
        getGameController().goBack();
    }
}
