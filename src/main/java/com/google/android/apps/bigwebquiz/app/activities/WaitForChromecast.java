/*
 * Waits for the Chromecast receiver while showing a spinner and a status line naming the chosen
 * device. On resume it starts a daemon thread that checks the elapsed wait about once a second.
 * Once the wait passes the controller's response timeout, that thread hands chromecastTimeout to
 * the UI thread. If the receiver application is not yet running, a daemon timer also rotates
 * connecting messages every two seconds. onPause interrupts the thread and cancels the timer, and
 * the next onResume starts a new thread, so the timeout count starts again from zero after each
 * pause.
 */
package com.google.android.apps.bigwebquiz.app.activities;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.bigwebquiz.app.R;
import com.google.android.apps.bigwebquiz.app.models.GameScreen;

import java.util.Timer;
import java.util.TimerTask;

public class WaitForChromecast extends BaseQuizActivity {

    private static String LOG_TAG = WaitForChromecast.class.getSimpleName();

    /**
     * Non-null only between onResume and onPause; the null check in onResume stops a second
     * checker thread from starting.
     */
    Thread backgroundThread;
    ImageView spinnerImageView;
    TextView messageTextView;

    // Messages to display in case the chromecast takes a while to get here
    String[] connectingMessages;
    Timer messageChangeTimer;
    /**
     * Never reset, so after a pause the message rotation continues from the entry it reached.
     */
    int currentMessage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_for_chromecast);

        spinnerImageView = (ImageView) findViewById(R.id.spinner);
        messageTextView = (TextView) findViewById(R.id.waiting_for_chromecast_textview);

        if (getGameController() != null) {
            String chromecastName = getGameController().getSelectedChromecast();
            if (chromecastName != null) {
                // A known device name is wrapped in double quotes, so Living Room becomes "Living
                // Room"; without a selected name a generic label is used.
                chromecastName = "\"" + chromecastName + "\"";
            } else {
                chromecastName = "Chromecast device";
            }

            // The template used when the receiver application is already running; the branch below
            // swaps it when it is not.
            String template = getResources().getString(R.string.waiting_for_chromecast_template);

            // connectingMessages is filled only on this path. onResume starts the rotation under
            // the same check, once they are filled. The last two entries share one text, so it
            // stays up for two ticks.
            if (!application.chromecastManager.isApplicationRunning()) {
                // We still have not connected to chrome cast
                // Start playing for time.
                template = getResources().getString(R.string.connecting_to_chromecast_template);
                application.trackScreenView(GameScreen.ConnectingToChromecast);

                connectingMessages = new String[5];
                // Our first message is going to be this one.
                connectingMessages[0] = String.format(template, chromecastName);
                connectingMessages[1] = getResources().getString(R.string.connecting_alternate_text_1);
                connectingMessages[2] = getResources().getString(R.string.connecting_alternate_text_2);
                connectingMessages[3] = getResources().getString(R.string.connecting_alternate_text_3);
                connectingMessages[4] = getResources().getString(R.string.connecting_alternate_text_3);
            }

            // When not connected, this text equals connectingMessages[0], so the first rotation,
            // after two seconds, moves to entry 1.
            messageTextView.setText(String.format(template, chromecastName));
        }
    }

    Runnable timeoutCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // nanoTime measures elapsed time and is not affected by changes to the wall clock.
            long startTime = System.nanoTime();
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    Thread.sleep(1000);
                    long newTime = System.nanoTime();
                    // Nanoseconds become seconds, so 3,500,000,000 ns gives 3.5; with checks about
                    // one second apart and a timeout of 10, the first check above 10 seconds,
                    // about the eleventh, triggers the timeout.
                    float timeDiffInSeconds = (newTime - startTime) / 1000000000f;
                    Log.v(LOG_TAG,
                            "checking for timeout on background thread, timeDiffInSeconds:"
                                    + timeDiffInSeconds
                                    + "  threshold: " + getGameController()
                                    .getResponseTimeout());
                    if (timeDiffInSeconds > getGameController().getResponseTimeout()) {
                        Log.w(LOG_TAG, "waiting for chromecast for too long, we have timed-out");
                        // The controller call is handed to the UI thread, and the break ends the
                        // loop, so each thread requests chromecastTimeout at most once.
                        runOnUiThread(timedOutOnMainThreadRunnable);
                        break;
                    }
                } catch (InterruptedException ex) {
                    // An interrupt from onPause during sleep lands here; one that arrives between
                    // sleeps ends the loop through the while condition instead.
                    Log.v(LOG_TAG, "timeout thread interrupted");
                    break;
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        if (backgroundThread == null) {
            backgroundThread = new Thread(timeoutCheckRunnable, "timeoutcheck-thread");
            backgroundThread.setDaemon(true);
            backgroundThread.start();
        }

        // connectingMessages is filled only when the receiver application was not running at
        // creation; if it has started since then, no rotation is set up.
        if (!application.chromecastManager.isApplicationRunning() && connectingMessages != null) {
            messageChangeTimer = new Timer("message-change-timer", true);

            messageChangeTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Advanced on the timer thread after a 2000 ms delay and then every 2000 ms;
                    // the text is set through runOnUiThread.
                    currentMessage = (currentMessage + 1) % connectingMessages.length;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            messageTextView.setText(connectingMessages[currentMessage]);
                        }
                    });
                }
            }, 2000, 2000);

        }

        spinnerImageView.setVisibility(View.GONE);
        spinnerImageView.setVisibility(View.VISIBLE);
        ((AnimationDrawable) spinnerImageView.getBackground()).start();
    }

    Runnable timedOutOnMainThreadRunnable = new Runnable() {
        @Override
        public void run() {
            getGameController().chromecastTimeout();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();

        if (backgroundThread != null) {
            backgroundThread.interrupt();
            backgroundThread = null;
        }

        if (messageChangeTimer != null) {
            messageChangeTimer.cancel();
            // cancel stops future runs and purge drops cancelled tasks from the queue; setting the
            // field to null lets onResume create a new timer.
            messageChangeTimer.purge();
            messageChangeTimer = null;
        }

        ((AnimationDrawable) spinnerImageView.getBackground()).stop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        // The back key does not leave directly; it asks the controller to confirm leaving the
        // game.
        getGameController().confirmLeaveGame();
    }
}
