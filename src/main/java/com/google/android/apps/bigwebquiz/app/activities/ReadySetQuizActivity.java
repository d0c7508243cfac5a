/*
 * Brief lead-in screen that logs a "game"/"start" event carrying the current avatar when it is
 * created. It hides the pause/settings control and turns the back key into a pause request.
 */
package com.google.android.apps.bigwebquiz.app.activities;

import android.os.Bundle;

import com.google.android.apps.bigwebquiz.app.R;

public class ReadySetQuizActivity extends BaseQuizFragmentActivity {
    @Override
    protected boolean getShowPauseSettings() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ready_set_quiz);
        application.trackEvent("game",
                "start", getGameController().getAvatar());
    }

    @Override
    public void onBackPressed() {
        getGameController().pauseGame();
    }
}
