// Stand-in for the ad SDK's global switches.
package com.zenrimex.android.sdk.ads.common;

public final class AdConfig {
    /** Whether a click on an ad asks the user to confirm; the latest config decides. */
    public static boolean doubleConfirm;

    private AdConfig() {
    }
}
