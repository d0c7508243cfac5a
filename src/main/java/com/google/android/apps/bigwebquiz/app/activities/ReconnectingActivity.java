/*
 * Shown while reconnecting: it runs a frame-animation spinner only while the activity is in the
 * foreground, and it offers a cancel button that tears the game down. The avatar is shown, and the
 * back button and pause settings are hidden.
 */
package com.google.android.apps.bigwebquiz.app.activities;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.android.apps.bigwebquiz.app.R;
import com.google.android.apps.bigwebquiz.app.views.ThreeDButton;

public class ReconnectingActivity extends BaseQuizFragmentActivity {

    ThreeDButton cancelButton;
    ImageView spinnerImageView;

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
        setContentView(R.layout.activity_reconnecting);

        spinnerImageView = (ImageView) findViewById(R.id.spinner);
        cancelButton = (ThreeDButton) findViewById(R.id.cancel_button);

        cancelButton.setPressedListener(new ThreeDButton.SimplePressedListener() {
            // Uses onPressedChanged, so tearDownGame runs as soon as the button goes down instead
            // of after its press animation.
            @Override
            public void onPressedChanged(boolean newPressedVal) {
                if (newPressedVal) {
                    getGameController().tearDownGame();
                }
            }
        });
    }

    /**
     * The spinner's background must be an AnimationDrawable, or the cast throws; starting it here
     * and stopping it in onPause keeps it animating only while the screen is visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((AnimationDrawable)spinnerImageView.getBackground()).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((AnimationDrawable)spinnerImageView.getBackground()).stop();
    }

}
