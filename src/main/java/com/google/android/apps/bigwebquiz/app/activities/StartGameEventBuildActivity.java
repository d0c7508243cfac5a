/*
 * Start screen whose start button cycles through five colors, one change per second, while the
 * screen is resumed. A daemon timer advances an index modulo the list size and posts each color
 * change to the button. onPause cancels the timer, so onResume creates a new one each time.
 * Pressing the button calls startGame, and the back key is ignored. Reaching the avatar click
 * threshold clears the selected Chromecast route and tells the controller.
 */
package com.google.android.apps.bigwebquiz.app.activities;

import android.os.Bundle;

import com.google.android.apps.bigwebquiz.app.R;
import com.google.android.apps.bigwebquiz.app.utils.DisplayUtils;
import com.google.android.apps.bigwebquiz.app.views.ThreeDButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StartGameEventBuildActivity extends BaseQuizFragmentActivity {

    private static final String LOG_TAG = StartGameEventBuildActivity.class.getSimpleName();

    ThreeDButton startButton;

    /**
     * Filled once in onCreate with five color resources; the timer cycles through them in this
     * order.
     */
    List<Integer> colors = new ArrayList<Integer>();

    Timer timer;
    TimerTask task;

    /**
     * Written on the timer thread and read inside the Runnable posted to the button, which runs on
     * the UI thread.
     */
    int currentColor = 0;

    HashMap<String, Integer> avatarColor = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_game_event_build);

        colors.add(getResources().getColor(R.color.green));
        colors.add(getResources().getColor(R.color.yellow));
        colors.add(getResources().getColor(R.color.purple));
        colors.add(getResources().getColor(R.color.orange));
        colors.add(getResources().getColor(R.color.blue));

        startButton = (ThreeDButton) findViewById(R.id.start_new_game_button);

        startButton.setPressedListener(new ThreeDButton.SimplePressedListener() {
            @Override
            public void onPressedChanged(boolean newPressedVal) {
                if (newPressedVal) {
                    gameController.startGame();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        task = new TimerTask() {
            @Override
            public void run() {
                // With five colors the index runs 1, 2, 3, 4, 0, 1 and so on, so the first change
                // after one second applies yellow, and green only appears on the fifth tick.
                currentColor++;
                currentColor = currentColor % colors.size();
                // TimerTask runs on the timer's own thread, so setColor is posted to run on the UI
                // thread, where views are changed.
                startButton.post(new Runnable() {
                    @Override
                    public void run() {
                        startButton.setColor(colors.get(currentColor));
                    }
                });
            }
        };

        timer = new Timer("start-game-button-color-timer", true);
        // First run after 1000 ms, then every 1000 ms.
        timer.scheduleAtFixedRate(task, 1000, 1000);

        DisplayUtils.resetButtonsInSequence(startButton);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Relies on onResume having created both task and timer before this pause.
        task.cancel();
        task = null;
        timer.cancel();
        timer.purge();
        timer = null;
    }

    @Override
    public void onBackPressed() {
        // Do nothing
    }

    @Override
    protected boolean getShowAvatar() {
        return true;
    }

    @Override
    protected boolean getShowPauseSettings() {
        return false;
    }

    @Override
    protected boolean getShowBackButton() {
        return false;
    }

    @Override
    public void onAvatarClickThreshold(int clickCount) {
        // Unset the chromecast
        EventBuildConnectActivity.lastRouteName = null;
        // After the static lastRouteName is cleared, the route is cleared in chromecastManager,
        // and the controller gets chromecastSelected(null) and then chromecastUnselected;
        // clickCount is not used.
        application.chromecastManager.clearSelectedRoute();
        getGameController().chromecastSelected(null);
        getGameController().chromecastUnselected();
    }
}
