/*
 * Shows the outcome of the last answered question with its score over the word "points". A correct
 * answer gets a green screen, the correct icon and sound, and a correct-answer screen view; any
 * other result gets the red set. The last answer text is shown when the controller has one, and
 * otherwise its view is made invisible.
 */
package com.google.android.apps.bigwebquiz.app.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.bigwebquiz.app.R;
import com.google.android.apps.bigwebquiz.app.models.QuestionResult;

/**
 * Displays the question result and continues on to the rest of the quiz.
 */
public class QuestionResultActivity extends BaseQuizFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_question_result);

        final int goodGreen = getResources().getColor(R.color.correct_background);
        final int badRed = getResources().getColor(R.color.incorrect_background);

        QuestionResult result = getGameController().getLastQuestionResult();
        // Example: a score of 150 is shown as "150" with "points" on the next line.
        String message = getGameController().getLastQuestionScore() + "\npoints";

        TextView tv = (TextView) findViewById(R.id.question_score);
        ImageView iv = (ImageView) findViewById(R.id.answer_result_icon);

        tv.setText(message);

        // Every result other than AnsweredCorrectly, whatever its value, takes the red branch.
        if (result == QuestionResult.AnsweredCorrectly) {
            // Coloured on the root view so the whole screen takes the result colour.
            tv.getRootView().setBackgroundColor(goodGreen);
            iv.setImageResource(R.drawable.correct);
            application.playSound(application.correctSoundId);

            application.trackScreenView("/quiz_answer_correct");
        } else {
            tv.getRootView().setBackgroundColor(badRed);
            iv.setImageResource(R.drawable.incorrect);
            application.playSound(application.incorrectSoundId);

            application.trackScreenView("/quiz_answer_incorrect");
        }

        final TextView answerTextView = (TextView) findViewById(R.id.answer_text);
        if (getGameController().getLastAnswer() != null) {
            answerTextView.setText(getGameController().getLastAnswer());
            answerTextView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the answer view's space, so the layout does not shift when there is
            // no answer.
            answerTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Asks the base class for no animated background on this screen, where the root view carries
     * the solid result colour.
     */
    @Override
    protected boolean useAnimatedBackground() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back goes to the controller's settings() rather than closing the result screen.
        getGameController().settings();
    }
}
