// Stand-in for the ad SDK's answer to a media show call.
package com.zenrimex.android.sdk.ads.publish.enumbean;

public enum MediaStatus {
    ON_SHOW,
    NOT_PREPARED,
    REACH_MAX_REWARD,
    ON_VIDEO_PLAYING
}
