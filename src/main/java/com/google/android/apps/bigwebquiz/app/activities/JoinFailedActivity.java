/*
 * Shows the failure message the game controller supplies for a rejected join; back resets the game
 * flow instead of returning to an earlier screen.
 */
package com.google.android.apps.bigwebquiz.app.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.google.android.apps.bigwebquiz.app.R;

public class JoinFailedActivity extends BaseQuizActivity {

  TextView textView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_join_failed);
    textView = (TextView) findViewById(R.id.join_failed_text);
    textView.setText(getGameController().getJoinFailedMessage());
  }

  @Override
  public void onBackPressed() {
    getGameController().resetGameflow();
  }
}
