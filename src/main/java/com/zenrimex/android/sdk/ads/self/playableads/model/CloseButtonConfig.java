/*
 * Describes the close button's look. The no-argument constructor leaves both URLs null and
 * textSize at 24, and nothing changes the values after construction.
 */
package com.zenrimex.android.sdk.ads.self.playableads.model;

/**
 * How the close button looks: its icon and background image URLs and its text size.
 */
public class CloseButtonConfig {
    private String iconUrl;
    private String backgroundUrl;
    /**
     * The 24 applies only through the no-argument constructor; the three-argument constructor
     * overwrites it.
     */
    private float textSize = 24;

    public CloseButtonConfig() {
    }

    public CloseButtonConfig(String iconUrl, String backgroundUrl, float textSize) {
        this.iconUrl = iconUrl;
        this.backgroundUrl = backgroundUrl;
        this.textSize = textSize;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public float getTextSize() {
        return textSize;
    }
}
