/*
 * Shows the pause screen with new game, quit and resume buttons and the player's avatar; each
 * button acts once its press animation completes. Quit tracks two events, one carrying the avatar
 * from the controller, and then calls quitGame. New game calls launchNewGame, and resume goes
 * through doResume. All click events are labelled through getTrackingAction, so a subclass
 * returning another action reports them under its own label.
 */
package com.google.android.apps.bigwebquiz.app.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.bigwebquiz.app.R;
import com.google.android.apps.bigwebquiz.app.utils.DisplayUtils;
import com.google.android.apps.bigwebquiz.app.views.ThreeDButton;

/**
 * An activity for displaying the "game paused" screen.
 *
 * Subclasses may override getShowPausedText() and doResume() to change the appearance
 * and resume behaviour of the game paused view.
 */
public class PausedActivity extends BaseQuizFragmentActivity {
    TextView pausedText;
    ThreeDButton newGame;
    ThreeDButton quitGame;
    ThreeDButton resumeGame;
    ImageView avatarImage;
    LinearLayout buttonGroupLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_paused);

        pausedText = (TextView) findViewById(R.id.paused_text);
        newGame = (ThreeDButton) findViewById(R.id.new_game_button);
        quitGame = (ThreeDButton) findViewById(R.id.quit_game_button);
        resumeGame = (ThreeDButton) findViewById(R.id.resume_game_button);
        buttonGroupLayout = (LinearLayout) findViewById(R.id.button_group_layout);
        avatarImage = (ImageView) findViewById(R.id.avatar_image);

        // Forced visible in code after inflation, whatever the layout's initial visibility.
        buttonGroupLayout.setVisibility(View.VISIBLE);

        quitGame.setPressedListener(new ThreeDButton.SimplePressedListener() {
            @Override
            public void onPressedAnimationComplete(boolean pressed) {
                if (pressed) {
                    application.trackEvent("clickable_link", getTrackingAction(), "Quit game");
                    // Beyond the click event, quitting sends a "game"/"quit" event carrying the
                    // controller's avatar.
                    application.trackEvent("game", "quit", getGameController().getAvatar());
                    getGameController().quitGame();
                }
            }
        });

        newGame.setPressedListener(new ThreeDButton.SimplePressedListener() {
            @Override
            public void onPressedAnimationComplete(boolean pressed) {
                if (pressed) {
                    application.trackEvent("clickable_link", getTrackingAction(), "New game");
                    getGameController().launchNewGame();
                }
            }
        });

        resumeGame.setPressedListener(new ThreeDButton.SimplePressedListener() {
            @Override
            public void onPressedAnimationComplete(boolean pressed) {
                if (pressed) {
                    // Routed through doResume so an override changes what this button does; the
                    // back key instead calls resumeGame directly, skipping doResume and its
                    // tracking.
                    doResume();
                }
            }
        });

        avatarImage.setImageDrawable(application.getAvatarDrawable());

        // INVISIBLE rather than GONE keeps the text's space in the layout when it is hidden.
        pausedText.setVisibility(getShowPausedText() ? View.VISIBLE : View.INVISIBLE);
    }

    protected boolean getShowPausedText() {
        return true;
    }

    /**
     * Action label used by every clickable_link event on this screen.
     */
    @Override
    public String getTrackingAction() {
        return "Quiz_pause";
    }

    protected void doResume() {
        application.trackEvent("clickable_link", getTrackingAction(), "Resume game");
        getGameController().resumeGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DisplayUtils.resetButtonsInSequence(newGame, quitGame, resumeGame);
    }

    @Override
    public void onBackPressed() {
        getGameController().resumeGame();
    }
}
