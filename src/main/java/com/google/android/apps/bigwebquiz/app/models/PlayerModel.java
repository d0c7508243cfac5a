/*
 * Holds a player's id, name, avatar and host flag. The constructor and reset() both set the same
 * empty state: null strings, avatarId -1 and not host. This lets one instance be cleared and
 * reused.
 */
package com.google.android.apps.bigwebquiz.app.models;

public class PlayerModel {
    public String playerId;
    public String name;
    public String avatar;
    public int avatarId;
    public boolean isHost;

    public PlayerModel() {
        playerId = null;
        name = null;
        avatar = null;
        avatarId = -1;
        isHost = false;
    }

    public void reset() {
        playerId = null;
        name = null;
        avatar = null;
        avatarId = -1;
        isHost = false;
    }
}
