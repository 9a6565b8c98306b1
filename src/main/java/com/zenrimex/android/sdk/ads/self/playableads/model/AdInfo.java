/*
 * Wraps one ad's close-button config. The field is set only in the constructor and may be null.
 */
package com.zenrimex.android.sdk.ads.self.playableads.model;

/**
 * What an ad shows besides its pages; a null close button config means the default one.
 */
public class AdInfo {
    private CloseButtonConfig closeButtonConfig;

    public AdInfo(CloseButtonConfig closeButtonConfig) {
        this.closeButtonConfig = closeButtonConfig;
    }

    public CloseButtonConfig getCloseButtonConfig() {
        return closeButtonConfig;
    }
}
