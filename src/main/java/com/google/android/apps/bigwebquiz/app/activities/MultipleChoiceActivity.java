/*
 * Shows a multiple-choice question as four toggle buttons and sends the index of the tapped option
 * to the game controller. The other buttons are released on each new choice, so only one answer
 * shows as pressed. onCreate labels the buttons from the current question and attaches two
 * listeners to each: a press listener that records the answer, and a text-size listener that gives
 * every button the smallest size reported once four reports have come in. While resumed, the
 * activity is the controller's question timeout listener; onPause removes it. A timeout, or
 * finding the timer already stopped on resume, freezes the buttons.
 */
package com.google.android.apps.bigwebquiz.app.activities;

import android.os.Bundle;

import com.google.android.apps.bigwebquiz.app.R;
import com.google.android.apps.bigwebquiz.app.controllers.GameController;
import com.google.android.apps.bigwebquiz.app.models.QuestionType;
import com.google.android.apps.bigwebquiz.app.utils.DisplayUtils;
import com.google.android.apps.bigwebquiz.app.views.ThreeDButton;

/**
 * An activity for displaying a multiple choice question.
 */
public class MultipleChoiceActivity extends BaseQuizFragmentActivity
        implements GameController.QuestionTimeoutListener {

    ThreeDButton b1;
    ThreeDButton b2;
    ThreeDButton b3;
    ThreeDButton b4;
    /**
     * The button last chosen as the answer, null until the first pick; the press listener compares
     * against it to tell a new choice from a tap on the chosen one.
     */
    ThreeDButton currentAnswer;

    /**
     * Running count and minimum of text sizes reported by the buttons; the minimum starts at
     * Float.MAX_VALUE so the first report always replaces it.
     */
    int fontSizesCollected = 0;
    float minFontSize = Float.MAX_VALUE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A current question of any other type closes the activity before its layout is inflated;
        // with no controller or no question the screen still shows, using placeholder labels.
        if (gameController != null &&
                gameController.getCurrentQuestion() != null &&
                gameController.getCurrentQuestion().getQuestionType() != QuestionType.MultipleChoice) {
            finish();
        } else {
            setContentView(R.layout.activity_multiple_choice);

            b1 = (ThreeDButton) findViewById(R.id.mc_button_1);
            b2 = (ThreeDButton) findViewById(R.id.mc_button_2);
            b3 = (ThreeDButton) findViewById(R.id.mc_button_3);
            b4 = (ThreeDButton) findViewById(R.id.mc_button_4);

            final ThreeDButton[] buttons = {b1, b2, b3, b4};
            final GameController gameController = getGameController();

            for (int i = 0; i < buttons.length; ++i) {
                final ThreeDButton b = buttons[i];
                final int index = i;
                final String option;
                if (gameController != null && gameController.getCurrentQuestion() != null) {
                    option = gameController.getCurrentQuestion().getQuestionOption(i);
                } else {
                    // Placeholder label used for every button when there is no controller or
                    // question.
                    option = "A";
                }
                b.setText(option);
                b.setIsToggle(true);
                b.setDrawText(true);
                b.setPressedListener(new ThreeDButton.SimplePressedListener() {
                    @Override
                    public boolean canChangePressed(boolean newValue) {
                        // Returning true lets the press state change. Pressing a button that is
                        // not the current answer makes it the answer; pressing the current one
                        // again is allowed, but releasing it is refused, so a chosen answer cannot
                        // be deselected by tapping it.
                        if (currentAnswer != b) {
                            if (newValue) {
                                currentAnswer = b;

                                if (gameController != null &&
                                        gameController.getCurrentQuestion() != null) {
                                    // index is the button's position, 0 to 3, the same index used
                                    // to fetch its label.
                                    gameController.answerQuestion(index);
                                }
                                application.trackEvent("clickable_link", "Quiz_multiple_choice", "Chooses answer");

                                // Releases every other button so the newly chosen one is the only
                                // one shown pressed.
                                for (int i = 0; i < buttons.length; ++i) {
                                    final ThreeDButton other = buttons[i];
                                    if (b != other) {
                                        other.setPressed(false);
                                    }
                                }
                            }
                        } else {
                            if (!newValue) {
                                return false;
                            }
                        }
                        return true;
                    }

                    @Override
                    public void onPressedChanged(boolean pressed) {
                    }
                });
                b.setTextSizeChangedListener(new ThreeDButton.TextSizeChangedListener() {
                    @Override
                    public void onTextSizeChanged(float newTextSize, float oldTextSize) {
                        ++fontSizesCollected;
                        if (newTextSize < minFontSize) {
                            minFontSize = newTextSize;
                        }

                        // The shared size is applied only on exactly the fourth report; later
                        // reports still lower minFontSize but resize nothing. Example: reports of
                        // 20, 18, 24 and 16 give all four buttons 16.
                        if (fontSizesCollected == 4) {
                            // Once we've collected all four buttons' text sizes, make them all
                            // use the smallest text size.
                            for (int i = 0; i < buttons.length; ++i) {
                                final ThreeDButton b = buttons[i];
                                b.setAllowFontGrowth(false);
                                b.setPreferredFontSize(minFontSize);
                            }
                        }
                    }
                });
            }

            application.playSound(application.questionAppearSoundId);
        }
    }

    @Override
    public void onPauseGame() {
        super.onPauseGame();
        application.trackEvent("clickable_link", "Quiz_multiple_choice", "Pause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        DisplayUtils.resetButtonsInSequence(b1, b2, b3, b4);

        if (getGameController() != null) {
            // Registered on every resume and cleared in onPause, so timeouts are delivered only
            // while this screen is in front.
            getGameController().setQuestionTimeoutListener(this);

            if (!getGameController().getQuestionTimerRunning()) {
                // The timer reached zero while this activity was paused
                onQuestionTimeout();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (getGameController() != null) {
            getGameController().setQuestionTimeoutListener(null);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the controller's settings() instead of finishing the activity.
        getGameController().settings();
    }

    /**
     * Overrides of base class flags: no back button, with the pause settings and the avatar shown.
     */
    @Override
    protected boolean getShowBackButton() {
        return false;
    }

    @Override
    protected boolean getShowPauseSettings() {
        return true;
    }

    @Override
    protected boolean getShowAvatar() {
        return true;
    }

    @Override
    public void onQuestionTimeout() {
        // On timeout no button accepts presses; the pressed button keeps its label while the
        // others have their text hidden, leaving only the chosen answer readable.
        final ThreeDButton[] buttons = {b1, b2, b3, b4};
        for (int i = 0; i < buttons.length; ++i) {
            final ThreeDButton b = buttons[i];
            b.setPressable(false);

            if (!b.getPressed()) {
                b.setDrawText(false);
            }
        }
    }
}
