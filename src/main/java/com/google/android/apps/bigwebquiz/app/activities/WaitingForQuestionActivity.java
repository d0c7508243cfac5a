/*
 * Waiting-for-question screen whose message, spinner and leave-game button are shown only when
 * getShowSpinnerAndButton() returns true. Here it returns false, so they are made invisible, and a
 * subclass turns them on. When shown, onResume resets the button and starts the spinner's frame
 * animation, and onPause stops it again. Back opens the controller's settings.
 */
package com.google.android.apps.bigwebquiz.app.activities;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.bigwebquiz.app.R;
import com.google.android.apps.bigwebquiz.app.utils.DisplayUtils;
import com.google.android.apps.bigwebquiz.app.views.ThreeDButton;

public class WaitingForQuestionActivity extends BaseQuizFragmentActivity {

    TextView textView;
    ImageView spinnerImageView;
    ThreeDButton leaveGameButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_for_question);

        textView = (TextView)findViewById(R.id.waiting_for_next_question_textview);
        spinnerImageView = (ImageView)findViewById(R.id.spinner);
        leaveGameButton = (ThreeDButton)findViewById(R.id.leave_game_button);
        // The button, like the other extra views, may be missing from the layout, hence the null
        // checks here and in setExtraItemsVisibility.
        if (leaveGameButton != null) {
            leaveGameButton.setPressedListener(new ThreeDButton.SimplePressedListener() {
                @Override
                public void onPressedChanged(boolean pressed) {
                    // Quits as soon as the button goes down, without waiting for its press
                    // animation.
                    if (pressed) {
                        getGameController().quitGame();
                    }
                }
            });
        }

        if (getShowSpinnerAndButton()) {
            setExtraItemsVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the space the views take in the layout.
            setExtraItemsVisibility(View.INVISIBLE);
        }
    }

    protected void setExtraItemsVisibility(int visibility) {
        if (textView != null) {
            textView.setVisibility(visibility);
        }
        if (spinnerImageView != null) {
            spinnerImageView.setVisibility(visibility);
        }
        if (leaveGameButton != null) {
            leaveGameButton.setVisibility(visibility);
        }
    }

    protected boolean getShowSpinnerAndButton() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (getShowSpinnerAndButton()) {

            if (leaveGameButton != null) {
                DisplayUtils.resetButtonsInSequence(leaveGameButton);
            }

            spinnerImageView.setVisibility(View.GONE);
            spinnerImageView.setVisibility(View.VISIBLE);
            // The spinner's background must be an AnimationDrawable, and the spinner view must
            // exist whenever the flag is true, or this cast or call throws.
            AnimationDrawable spinnerAnimation = (AnimationDrawable)spinnerImageView.getBackground();
            spinnerAnimation.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (getShowSpinnerAndButton()) {
            AnimationDrawable spinnerAnimation = (AnimationDrawable)spinnerImageView.getBackground();
            spinnerAnimation.stop();
        }
    }

    @Override
    public void onBackPressed() {
        getGameController().settings();
    }
}
