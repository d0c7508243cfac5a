/*
 * Shows a static help screen with a close icon. The close icon and the back key both hand
 * navigation to the game controller's goBack. Only the icon click also records an analytics event.
 */
package com.google.android.apps.bigwebquiz.app.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.apps.bigwebquiz.app.R;

public class HelpActivity extends BaseQuizActivity {

  ImageView closeImageView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_help);

    this.closeImageView = (ImageView)this.findViewById(R.id.close_button);
    this.closeImageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        application.trackEvent(
            "clickable_link",
            "Quiz_help",
            "Close");
        getGameController().goBack();
      }
    });
  }

  @Override
  protected boolean useAnimatedBackground() {
    // A plain background is used instead of the animated one.
    return false;
  }

  @Override
  public void onBackPressed() {
    getGameController().goBack();
  }

}
