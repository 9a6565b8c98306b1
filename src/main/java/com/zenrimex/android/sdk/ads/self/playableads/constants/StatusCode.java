/*
 * Groups the codes by tens: 1 to 3 are failures, 10 is a finished preload, and 20 to 22 are events
 * of a shown ad. PlayableAdCallbacks.dispatch matches on these values, and UNKNOWN reaches its
 * default branch.
 */
package com.zenrimex.android.sdk.ads.self.playableads.constants;

/**
 * The status codes the playable ads report through PlayableAdCallbacks.
 */
public final class StatusCode {
    public static final int UNKNOWN = 1;
    public static final int NETWORK_ERROR = 2;
    public static final int REQUIRE_STORAGE_PERMISSION = 3;

    public static final int PRELOAD_FINISHED = 10;

    public static final int PRESENT_VIDEO_START = 20;
    public static final int PRESENT_AD_CLOSED = 21;
    public static final int PRESENT_LANDING_PAGE_INSTALL_BTN_CLICKED = 22;
}
