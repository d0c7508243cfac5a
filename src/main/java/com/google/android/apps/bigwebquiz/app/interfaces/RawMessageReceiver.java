package com.google.android.apps.bigwebquiz.app.interfaces;

/**
 * Receiver of raw messages
 */
public interface RawMessageReceiver {
    /**
     * @param message the raw message
     */
    void onMessage(String message);
}
