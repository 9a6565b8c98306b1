// Stand-in for the ad SDK's state of a controller's request round.
package com.zenrimex.android.sdk.ads.publish.enumbean;

public enum RoundStatus {
    ROUND_IDLE,
    ROUND_RUNNING,
    ROUND_END_FILLED,
    ROUND_END_NOFILL
}
