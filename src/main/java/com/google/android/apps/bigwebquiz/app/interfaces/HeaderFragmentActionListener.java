/*
 * Declares the callbacks a header fragment uses to report back, pause, settings and avatar presses
 * to its host. It also has one call that runs the other way, pulling the header's contents from
 * the host.
 */
package com.google.android.apps.bigwebquiz.app.interfaces;

import com.google.android.apps.bigwebquiz.app.models.HeaderContents;

/**
 * Callback for the header fragment to let the rest of the application know about various actions.
 */
public interface HeaderFragmentActionListener {
    /** Invoked when the user presses back button */
    public void onBack();

    /** Invoked to indicate that the user is pressing on the player avatar in the header */
    public void onAvatarClick(int resId);

    /**
     * When the user presses on the avatar image and holds for a long time, this will be called
     * with the relative touch location inside that image.
     */
    public void onAvatarLongPress(float position);

    /**
     * Invoked when the user's presses on the avatar reach a threshold.
     */
    public void onAvatarClickThreshold(int value);

    /** Invoked when the user presses on the pause button */
    public void onPauseGame();

    /**
     * This is the only method here that returns data: the caller gets a HeaderContents model back
     * instead of reporting an action.
     */
    public HeaderContents onGetHeaderContents();

    /**
     * Invoked when the user presses the settings button in the header.
     */
    public void onSettings();
}
