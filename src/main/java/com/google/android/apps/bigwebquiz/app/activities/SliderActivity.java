/*
 * Lets the player answer a numeric question by dragging a slider. The screen shows the value and
 * sends it to the game controller. The fragment reports the position as a fraction through
 * getPercentage, which is multiplied by answerMax for both the label and the answer. Answers are
 * sent at four points: on resume, where the midpoint is the default, on touch release, on pause,
 * and from a 500 ms background timer that resends whenever the fraction differs from the last one
 * sent. While resumed, the activity is the controller's question-timeout listener and locks the
 * slider on timeout.
 */
package com.google.android.apps.bigwebquiz.app.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.google.android.apps.bigwebquiz.app.R;
import com.google.android.apps.bigwebquiz.app.controllers.GameController;
import com.google.android.apps.bigwebquiz.app.fragments.SliderFragment;
import com.google.android.apps.bigwebquiz.app.messages.ScreenMessageElement;
import com.google.android.apps.bigwebquiz.app.models.QuestionType;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class SliderActivity extends BaseQuizFragmentActivity implements
        SliderFragment.OnFragmentInteractionListener,
        GameController.QuestionTimeoutListener {

    SliderFragment sliderFragment;
    TextView valueTextView;
    TimerTask timerTask;
    Timer timer;
    /**
     * Used when there is no current question; otherwise onResume replaces it with the question's
     * max.
     */
    float answerMax = 10;

    /**
     * Starting at -1 makes the first timer tick compare unequal to any non-negative slider value,
     * so that tick sends an answer.
     */
    float lastSentPercentage = -1;
    float lastPercentage = -1;
    /**
     * Slider travel, as a fraction, that must build up before another drag sound plays; for
     * example, moves of 0.02, 0.02 and 0.02 sum to 0.06, which passes 0.05, so the third move
     * plays the sound.
     */
    float deltaThreshold = 0.05f;
    float deltaSinceLastSound = 0.0f;

    /**
     * Keeps the "Chooses answer" event to at most one send per activity instance.
     */
    boolean sentChangeToTracker = false;

    public static final DecimalFormat noDecimalFormat = new DecimalFormat("#");
    public static final DecimalFormat oneDecimalFormat = new DecimalFormat("0.0");

    DecimalFormat currentFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_slider);

        // When the current question's type is not Answer, the activity finishes at once and skips
        // looking up its views.
        if (gameController != null && gameController.getCurrentQuestion() != null
                && gameController.getCurrentQuestion().getQuestionType() != QuestionType.Answer) {
            finish();
        } else {
            valueTextView = (TextView) findViewById(R.id.seek_bar_value);
            sliderFragment = (SliderFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.slider_fragment);
        }
    }

    @Override
    public void onPauseGame() {
        application.trackEvent("clickable_link", "Quiz_slider",
                "Pause");
        super.onPauseGame();
    }

    @Override
    public void onBackPressed() {
        getGameController().settings();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (getGameController() != null && getGameController().getCurrentQuestion() != null) {
            ScreenMessageElement screenMessage = getGameController().getCurrentBackgroundSetup();
            if (screenMessage != null ) {
                sliderFragment.setBarColor(screenMessage.background);
            } else {
                sliderFragment.setBarColor(getResources().getColor(R.color.dark_purple));
            }
            answerMax = (float) getGameController().getCurrentQuestion().getMax();
        } else {
            sliderFragment.setBarColor(getResources().getColor(R.color.dark_purple));
        }

        // Maximums above 10 show whole numbers and others show one decimal: with max 20 the
        // midpoint shows "10", and with max 10 it shows "5.0".
        currentFormat = answerMax > 10 ? noDecimalFormat : oneDecimalFormat;
        double value = 0.5f * answerMax;
        valueTextView.setText(currentFormat.format(value));

        // Send the default answer back to backend
        if (getGameController() != null && getGameController().getCurrentQuestion() != null) {
            // lastSentPercentage is not updated here, so the timer's first tick sends the slider's
            // own current value after this default.
            getGameController().answerQuestion(0.5 * answerMax);
        }

        // Play sound for question picture appearing.
        application.playSound(application.questionAppearSoundId);

        // A new daemon timer is made on each resume because onPause cancels and drops the old one,
        // and a cancelled Timer cannot schedule again.
        timer = new Timer("slider-timer-task", true);

        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread immediately and then every 500 ms; answerQuestion is
                // called only when the fraction has changed since the last send, so a still slider
                // sends nothing.
                float currentValue = sliderFragment.getPercentage();
                if (currentValue != lastSentPercentage) {
                    if (getGameController() != null && getGameController().getCurrentQuestion() != null) {
                        getGameController().answerQuestion(currentValue * answerMax);
                    }
                    lastSentPercentage = currentValue;
                }
            }
        };

        timer.scheduleAtFixedRate(timerTask, 0, 500);

        if (getGameController() != null) {
            getGameController().setQuestionTimeoutListener(this);
            if (!getGameController().getQuestionTimerRunning()) {
                // Need to fade out the correct answer tick if we were late loading and the
                // Question timer has already timed out.
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Sends the final position and records it as last sent, so the last slider state reaches
        // the controller before the timer stops.
        lastPercentage = sliderFragment.getPercentage();
        if (getGameController() != null && getGameController().getCurrentQuestion() != null) {
            getGameController().answerQuestion(lastPercentage * answerMax);
            lastSentPercentage = lastPercentage;
        }

        // Task and timer are cancelled and set to null so onResume can create fresh ones; clearing
        // the timeout listener mirrors its registration in onResume.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }

        if (getGameController() != null) {
            getGameController().setQuestionTimeoutListener(null);
        }
    }

    @Override
    public void onValueChanged(float value) {
        // Adds the distance moved since the last reported value, for example 0.04 going from 0.30
        // to 0.34; on the first call after onCreate lastPercentage is -1, so a value of 0.3 adds
        // 1.3 and the sound plays at once.
        deltaSinceLastSound += Math.abs(lastPercentage - value);
        double v = answerMax * value;
        valueTextView.setText(currentFormat.format(v));

        // Play the sound appropriate to dragging the slider
        if (deltaSinceLastSound > deltaThreshold) {
            application.playSound(application.sliderSoundId);
            deltaSinceLastSound = 0.0f;
        }

        lastPercentage = value;

        if (!sentChangeToTracker) {
            sentChangeToTracker = true;
            application.trackEvent("clickable_link", "Quiz_slider",
                    "Chooses answer");
        }
    }

    @Override
    public void onTouchUp(float value) {
        // The label is set from the release value, which is the same value sent to the controller
        // below.
        double v = answerMax * value;
        valueTextView.setText(currentFormat.format(v));

        // Send answer
        if (getGameController() != null && getGameController().getCurrentQuestion() != null) {
            getGameController().answerQuestion(value * answerMax);
            lastSentPercentage = value;
        }

        // Play the sound appropriate to releasing the slider
        application.playSound(application.sliderSoundId);
        // Resetting the sum after the release sound means the next drag stays silent until it
        // moves past the threshold again.
        deltaSinceLastSound = 0.0f;

        lastPercentage = value;

    }

    @Override
    public void onQuestionTimeout() {
        // The controller calls this only while the activity is registered, which is between
        // onResume and onPause.
        sliderFragment.lock();
    }
}
