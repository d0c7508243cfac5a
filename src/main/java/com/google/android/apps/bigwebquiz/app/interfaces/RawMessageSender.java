package com.google.android.apps.bigwebquiz.app.interfaces;

/**
 * Sender of raw messages
 */
public interface RawMessageSender {
    /**
     * @param message the raw message
     */
    void sendMessage(String message);
}
