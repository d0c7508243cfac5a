/*
 * Turns on the message, spinner and leave-game button of the waiting-for-question screen and asks
 * the base activity to hide pause settings.
 */
package com.google.android.apps.bigwebquiz.app.activities;

public class WaitingForQuestionWithSpinnerActivity extends WaitingForQuestionActivity {

    @Override
    protected boolean getShowSpinnerAndButton() {
        return true;
    }

    @Override
    protected boolean getShowPauseSettings() {
        return false;
    }
}
