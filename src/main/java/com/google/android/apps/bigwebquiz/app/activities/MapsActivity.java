/*
 * Shows four toggle buttons labelled A to D for a map question and reports the chosen index to the
 * game controller. The buttons act as a radio group: choosing one sends answerMapsQuestion,
 * records an event and unpresses the others, and the chosen one cannot be unpressed. While
 * resumed, the activity is the controller's question-timeout listener. On timeout every button
 * stops accepting presses and unchosen buttons hide their letters. If the current question is not
 * a map question, the activity finishes at once.
 */
package com.google.android.apps.bigwebquiz.app.activities;

import android.os.Bundle;

import com.google.android.apps.bigwebquiz.app.R;
import com.google.android.apps.bigwebquiz.app.controllers.GameController;
import com.google.android.apps.bigwebquiz.app.models.QuestionType;
import com.google.android.apps.bigwebquiz.app.utils.DisplayUtils;
import com.google.android.apps.bigwebquiz.app.views.ThreeDButton;

public class MapsActivity extends BaseQuizFragmentActivity
    implements GameController.QuestionTimeoutListener{

  /**
   * Labels in button order; the position i of a label is the index sent as the answer, so "C"
   * sends 2.
   */
  public static String[] buttonTexts = new String[]{"A", "B", "C", "D"};
  ThreeDButton b1;
  ThreeDButton b2;
  ThreeDButton b3;
  ThreeDButton b4;

  /**
   * The chosen button, compared by identity; null until the first choice.
   */
  ThreeDButton currentAnswer;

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
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The finish guard uses the field directly and needs both controller and question to be
    // non-null; if either is null the screen is still built.
    if ((this.gameController != null)
        && (this.gameController.getCurrentQuestion() != null)
        && (this.gameController.getCurrentQuestion().getQuestionType() != QuestionType.Map)) {
      this.finish();
    } else {
      setContentView(R.layout.activity_maps);
      b1 = (ThreeDButton) findViewById(R.id.mc_button_1);
      b2 = (ThreeDButton) findViewById(R.id.mc_button_2);
      b3 = (ThreeDButton) findViewById(R.id.mc_button_3);
      b4 = (ThreeDButton) findViewById(R.id.mc_button_4);
      final ThreeDButton[] buttons = {b1, b2, b3, b4};
      final GameController gameController = getGameController();
      for (int i = 0; i < buttons.length; i++) {
        final ThreeDButton b = buttons[i];
        final int index = i;
        final String option = buttonTexts[i];
        b.setText(option);
        b.setIsToggle(true);
        b.setDrawText(true);
        b.setPressedListener(new ThreeDButton.SimplePressedListener() {

          @Override
          public boolean canChangePressed(boolean newState) {
            if (currentAnswer != b) {
              if (newState){
                currentAnswer = b;
                // The answer is sent only when a question exists, but the event and the unpressing
                // of the other buttons happen regardless.
                if (gameController != null && gameController.getCurrentQuestion() != null) {
                  gameController.answerMapsQuestion(index);
                }
                application.trackEvent(
                    "clickable_link",
                    "Quiz_maps",
                    "Chooses answer");
                for (int i = 0; i < buttons.length; i++) {
                  ThreeDButton otherButton = buttons[i];
                  if (b != otherButton) {
                    otherButton.setPressed(false);
                  }
                }
              }
            } else {
              if (!newState){
                return false;
              }
            }
            return true;
          }

          @Override
          public void onPressedChanged(boolean newState) {

          }
        });
      }
      application.playSound(application.questionAppearSoundId);
    }
  }


  @Override
  public void onPauseGame() {
    super.onPauseGame();
    application.trackEvent(
        "clickable_link",
        "Quiz_maps",
        "Pause");
  }

  @Override
  protected void onResume() {
    super.onResume();
    DisplayUtils.resetButtonsInSequence(b1, b2, b3, b4);
    if (getGameController() != null) {
      getGameController().setQuestionTimeoutListener(this);
      // If the question timer stopped while the activity was away, the timeout handling is applied
      // now so the buttons are not left pressable.
      if (!getGameController().getQuestionTimerRunning()) {
        // timer already finished
        onQuestionTimeout();
      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (getGameController() != null) {
      // Unregistering on pause keeps timeout callbacks from reaching this activity while it is not
      // in front.
      getGameController().setQuestionTimeoutListener(null);
    }
  }

  @Override
  public void onBackPressed() {
    // Back opens settings instead of leaving the question.
    getGameController().settings();
  }

  @Override
  public void onQuestionTimeout() {
    ThreeDButton[] buttons = {b1, b2, b3, b4};
    for (int i = 0; i < buttons.length; i++) {
      ThreeDButton b = buttons[i];
      b.setPressable(false);
      if (!b.getPressed()) {
        b.setDrawText(false);
      }
    }
  }

}
