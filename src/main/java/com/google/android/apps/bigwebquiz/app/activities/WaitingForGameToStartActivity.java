/*
 * Waiting screen shown before the game begins; back presses ask the game controller to confirm
 * leaving instead of closing the activity, and the base activity is told to show pause settings
 * and the avatar but not its back button.
 */
package com.google.android.apps.bigwebquiz.app.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.google.android.apps.bigwebquiz.app.R;

public class WaitingForGameToStartActivity extends BaseQuizFragmentActivity {

    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_for_game_to_start);

        textView = (TextView)findViewById(R.id.waiting_for_host_textview);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        getGameController().confirmLeaveGame();
    }

    @Override
    protected boolean getShowBackButton() {
        return false;
    }

    @Override
    protected boolean getShowPauseSettings() {
        return true;
    }

    @Override
    protected boolean getShowAvatar(){
        return true;
    }
}
