/*
 * Holds the header flags for pause, back, pause-settings and avatar, plus the avatar value. The
 * constructor sets all of them once, and they are exposed only through getters with no setters.
 */
package com.google.android.apps.bigwebquiz.app.models;

public class HeaderContents {
    private boolean showPause;
    public boolean getShowPause() { return showPause; }

    private boolean showBackButton;
    public boolean getShowBackButton() { return showBackButton; }

    private boolean showPauseSettingsButton;
    public boolean getShowPauseSettingsButton() { return showPauseSettingsButton; }

    private boolean showAvatar;
    public boolean getShowAvatar() { return showAvatar; }

    private String avatar;
    public String getAvatar() { return avatar; }

    /**
     * The four booleans are positional and follow the field order, so swapped arguments still
     * compile without error.
     */
    public HeaderContents(boolean showPause, boolean showBackButton, boolean showPauseSettingsButton,
                          boolean showAvatar, String avatar) {
        this.showPause = showPause;
        this.showBackButton = showBackButton;
        this.showPauseSettingsButton = showPauseSettingsButton;
        this.showAvatar = showAvatar;
        this.avatar = avatar;
    }
}
