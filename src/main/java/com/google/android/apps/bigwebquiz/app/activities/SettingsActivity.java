/*
 * A paused screen without the paused caption. Resuming logs "Resume game" under "Quiz_settings"
 * and then calls goBack, the same call the back key makes.
 */
package com.google.android.apps.bigwebquiz.app.activities;

public class SettingsActivity extends PausedActivity {

    @Override
    protected boolean getShowPausedText() {
        return false;
    }

    @Override
    public String getTrackingAction() {
        return "Quiz_settings";
    }

    @Override
    protected void doResume() {
        application.trackEvent("clickable_link",
                getTrackingAction(),
                "Resume game");
        getGameController().goBack();
    }

    @Override
    public void onBackPressed() {
        getGameController().goBack();
    }

}
