/*
 * Shows the player's name and avatar drawable with two buttons: back, which logs an event and asks
 * the game controller to go back, and ready, which logs an event and asks the controller to
 * confirm the player info. Each action runs from the button's press-animation callback.
 */
package com.google.android.apps.bigwebquiz.app.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.bigwebquiz.app.R;
import com.google.android.apps.bigwebquiz.app.utils.DisplayUtils;
import com.google.android.apps.bigwebquiz.app.views.ThreeDButton;

public class ConfirmAvatarActivity extends BaseQuizActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_avatar);

        TextView playerNameTextView = (TextView) findViewById(R.id.player_name);
        playerNameTextView.setText(getGameController().getPlayerModel().name);

        ImageView avatarImageView = (ImageView) findViewById(R.id.avatar_image);
        avatarImageView.setImageDrawable(application.getAvatarDrawable());

        backButton = (ThreeDButton) findViewById(R.id.back_button);
        backButton.setPressedListener(new ThreeDButton.SimplePressedListener() {
            @Override
            public void onPressedAnimationComplete(boolean pressed) {
                // The callback also runs with pressed false, so navigation happens only when the
                // press actually completes.
                if (pressed) {
                    application.trackEvent("clickable_link", "Quiz_approve_avatar", "Back");
                    getGameController().goBack();
                }
            }
        });

        nextButton = (ThreeDButton) findViewById(R.id.next_button);
        nextButton.setPressedListener(new ThreeDButton.SimplePressedListener() {
            @Override
            public void onPressedAnimationComplete(boolean pressed) {
                if (pressed) {
                    application.trackEvent("clickable_link", "Quiz_approve_avatar", "Ready");
                    getGameController().confirmPlayerInfo();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only at creation, so buttons pressed before leaving this
        // screen are reset in order when the user comes back.
        DisplayUtils.resetButtonsInSequence(backButton, nextButton);
    }

    ThreeDButton backButton;
    ThreeDButton nextButton;
}
