/*
 * Wraps another ScreenChanger and, while capture is on, turns each screen-change request into a
 * Runnable added to a queue instead of forwarding it; while capture is off, requests go straight
 * to the wrapped changer. getCurrentScreen and the activity lifecycle callbacks are never queued
 * and always forward at once. playBack, or turnOffCapture(true), empties the queue and runs the
 * saved requests in the order they were made. The queue is guarded by synchronizing on the list
 * itself, and captureOn is volatile so a change to it is seen by all threads.
 */
package com.google.android.apps.bigwebquiz.app;

import android.app.Activity;
import android.util.Log;

import com.google.android.apps.bigwebquiz.app.interfaces.ScreenChanger;
import com.google.android.apps.bigwebquiz.app.models.GameScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * A basic implementation of the {@link ScreenChanger} that records requests made to it so that they
 * can be played back later.
 *
 * Useful for when the underlying screenChanger is not thread safe and you want to queue up the
 * requests
 */
public class ScreenChangerRequestRecorder implements ScreenChanger {
  /** A tag for the log. **/
  private static final String LOG_TAG = "ScreenChangerRequestRecorder";

  private ScreenChanger playBackScreenChanger;

  /**
   * Read without a lock, so a request can check the flag just before it changes and still be
   * queued or forwarded under the old setting.
   */
  private volatile boolean captureOn = false;
  private final List<Runnable> commandQueue = new ArrayList<Runnable>();

  /**
   * A basic constructor.
   *
   * @param playBackScreenChanger The underlying screen changer that can be played back to later on
   */
  public ScreenChangerRequestRecorder(ScreenChanger playBackScreenChanger) {
    this.playBackScreenChanger = playBackScreenChanger;
  }

  @Override
  public void showScreen(final GameScreen screen) {
    // The one-argument form is always passed on as showScreen(screen, false), whether it is queued
    // or forwarded.
    if (captureOn) {
      synchronized (commandQueue) {
        commandQueue.add(new Runnable() {
          @Override
          public void run() {
            playBackScreenChanger.showScreen(screen, false);
          }
        });
      }
    } else {
      playBackScreenChanger.showScreen(screen, false);
    }
  }

  @Override
  public void showScreen(final GameScreen screen, final boolean putOnStack) {
    if (captureOn) {
      synchronized (commandQueue) {
        commandQueue.add(new Runnable() {
          @Override
          public void run() {
            playBackScreenChanger.showScreen(screen, putOnStack);
          }
        });
      }
    } else {
      playBackScreenChanger.showScreen(screen, putOnStack);
    }
  }

  @Override
  public void clearStackAndShowScreen(final GameScreen screen) {
    if (captureOn) {
      synchronized (commandQueue) {
        // Earlier queued requests are discarded, so replay starts from this request; for example a
        // queue of [show A, goBack] becomes just [clearStackAndShowScreen B].
        commandQueue.clear();
        commandQueue.add(new Runnable() {
          @Override
          public void run() {
            playBackScreenChanger.clearStackAndShowScreen(screen);
          }
        });
      }
    } else {
      playBackScreenChanger.clearStackAndShowScreen(screen);
    }
  }

  @Override
  public void goBack() {
    if (captureOn) {
      synchronized (commandQueue) {
        commandQueue.add(new Runnable() {
          @Override
          public void run() {
            playBackScreenChanger.goBack();
          }
        });
      }
    } else {
      playBackScreenChanger.goBack();
    }
  }

  @Override
  public GameScreen getCurrentScreen() {
    // Pending captured changes are not reflected here; this returns what the wrapped changer
    // currently shows.
    return playBackScreenChanger.getCurrentScreen();
  }

  @Override
  public void activityResume(Activity activity) {
    playBackScreenChanger.activityResume(activity);
  }

  @Override
  public void activityPause(Activity activity, boolean isFinishing) {
    playBackScreenChanger.activityPause(activity, isFinishing);
  }

  @Override
  public void activityDestroyed(Activity activity) {
    playBackScreenChanger.activityDestroyed(activity);
  }

  public boolean getCapturing() {
    return captureOn;
  }

  public void turnOnCapture() {
    captureOn = true;
    Log.v(LOG_TAG, "ScreenRecorder capturing turned on");
  }

  public void turnOffCapture(boolean playBackChanges) {
    // When playBackChanges is false, the queue is left as it is, so a later call to playBack still
    // runs those requests.
    captureOn = false;
    Log.v(LOG_TAG, "ScreenRecorder capturing turned off");

    if (playBackChanges) {
      playBack();
    }
  }

  public void playBack() {
    Runnable[] commandsSnapshot;
    // Copying and clearing under the lock, then running outside it, means requests queued during
    // playback go into the fresh list instead of the array being run.
    synchronized (commandQueue) {
      commandsSnapshot = new Runnable[commandQueue.size()];
      commandQueue.toArray(commandsSnapshot);
      commandQueue.clear();
    }

    Log.v(LOG_TAG, "Playing back captured screen changes: " + commandsSnapshot.length);

    for (Runnable r : commandsSnapshot) {
      r.run();
    }
  }
}
