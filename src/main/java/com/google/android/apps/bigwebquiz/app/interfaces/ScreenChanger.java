/*
 * Declares navigation over GameScreen values, which may be stacked or cleared, along with
 * lifecycle hooks that hand the navigator the Activity involved.
 */
package com.google.android.apps.bigwebquiz.app.interfaces;

import android.app.Activity;

import com.google.android.apps.bigwebquiz.app.models.GameScreen;

/**
 * Interface for handling events from the different game screens.
 */
public interface ScreenChanger {

    /** Callback for when a new screen is shown */
    public void showScreen(GameScreen screen);

    /** Callback for when a new screen is shown */
    public void showScreen(GameScreen screen, boolean stackScreen);

    /**
     * Callback to clear the screen stack and then start a different initial screen
     */
    public void clearStackAndShowScreen(GameScreen screen);

    /** Callback for when the user presses back */
    public void goBack();

    /** Returns the screen that is currently active */
    public GameScreen getCurrentScreen();

    /**
     * Each lifecycle hook passes the Activity itself, so the implementation works on the one being
     * resumed, paused or destroyed.
     */
    public void activityResume(Activity activity);

    /**
     * The extra flag lets the caller say whether this pause comes with destruction.
     */
    public void activityPause(Activity activity, boolean destroyActivity);

    public void activityDestroyed(Activity activity);
}
