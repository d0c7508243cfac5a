/*
 * Shows the player's avatar while waiting for the next game and turns touches on it into two
 * hidden gestures. A quick burst of short taps asks the game controller to relaunch the app, and a
 * press held five seconds or more quits the game when released. The touch-down time and flag are
 * kept in fields so the release event can measure how long the finger stayed down. Back presses
 * are ignored, so the player cannot leave this screen that way.
 */
package com.google.android.apps.bigwebquiz.app.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.apps.bigwebquiz.app.R;

public class WaitForNextGameActivity extends BaseQuizFragmentActivity {
    private static final String LOG_TAG = "WaitForNextGameActivity";

    private int avatarClickCount = 0;
    /**
     * The count must exceed this, not just reach it. The first tap after the window lapses resets
     * the count to 0, and eleven more taps within the window bring it to 11, so twelve taps in all
     * trigger a relaunch.
     */
    private int avatarClickThreshold = 10;
    private long tapCountStart = 0;

    private long downTimeStart = 0;
    private boolean touchDown = false;

    ImageView avatarImageView;

    /**
     * The window is measured from the tap that last reset the count, not from the previous tap, so
     * the whole burst must fit in five seconds.
     */
    private float timeSinceTapCountStartInSeconds() {
        long currentTime = System.nanoTime();
        long timeDifference = currentTime - tapCountStart;
        return (timeDifference / 1000000000.0f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_for_next_game);

        avatarImageView = (ImageView)findViewById(R.id.avatar_image);
        avatarImageView.setImageDrawable(application.getAvatarDrawable());
        avatarImageView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // short taps on the avatar count toward relaunching the app, a long press quits the game
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downTimeStart = System.nanoTime();
                    touchDown = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP ||
                        event.getAction() == MotionEvent.ACTION_CANCEL ||
                        event.getAction() == MotionEvent.ACTION_OUTSIDE) {

                    long upTimeStart = System.nanoTime();
                    long timeDifference = upTimeStart - downTimeStart;
                    float duration = timeDifference / 1000000000.0f;
                    Log.d("ClickTracking", "ACTION_UP/CANCEL_OUTSIDE: " + duration);
                    // A release counts as a tap if the finger was down under 0.15 s, or if no down
                    // was recorded since the last release, such as a second CANCEL. A 0.5 s press
                    // is neither a tap nor a long press.
                    if (duration < 0.15 || !touchDown) {
                        if (timeSinceTapCountStartInSeconds() > 5) {
                            avatarClickCount = 0;
                            tapCountStart = System.nanoTime();
                            Log.d("TapCounter", "Tap count reset to 0");
                        } else {
                            avatarClickCount++;
                            Log.d("TapCounter", "Tap count: " + avatarClickCount + " / " + avatarClickThreshold);
                        }

                        if (avatarClickCount > avatarClickThreshold) {
                            Log.d("TapCounter", "Tap threshold reached: " + avatarClickThreshold);
                            avatarClickCount = 0;
                            getGameController().relaunchApp();
                        }
                    } else {
                        if(duration >= 5 && touchDown) {
                            Log.d("LongPress", "long press: " + duration);

                            gameController.quitGame();
                        }
                    }
                    touchDown = false;
                }


                Log.d("CONNECTION_STATE", "current state, " + "isApiConnected(): " +
                        application.chromecastManager.isApiConnected() + " isApplicationRunning(): " +
                        application.chromecastManager.isApplicationRunning() + " ");
                // Returning true consumes the down event, which keeps later events of the same
                // gesture coming to this listener.
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {}
}
