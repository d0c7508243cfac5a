/*
 * Shown when the Wi-Fi connection is lost; its one button opens the system Wi-Fi settings once the
 * press animation finishes, and back presses are ignored so the player stays here.
 */
package com.google.android.apps.bigwebquiz.app.activities;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.apps.bigwebquiz.app.R;
import com.google.android.apps.bigwebquiz.app.utils.DisplayUtils;
import com.google.android.apps.bigwebquiz.app.views.ThreeDButton;

public class WifiLostActivity extends BaseQuizActivity {

    ThreeDButton wifiButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_lost);

        wifiButton = (ThreeDButton)findViewById(R.id.wifi_settings_button);
        wifiButton.setPressedListener(new ThreeDButton.SimplePressedListener() {
            @Override
            public void onPressedAnimationComplete(boolean pressed) {
                if (pressed) {
                    Intent i = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                    startActivityForResult(i, 0);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to this screen, including coming back from the Wi-Fi settings.
        DisplayUtils.resetButtonsInSequence(wifiButton);
    }

    @Override
    public void onBackPressed() {}
}
