// Stand-in for the Yumi ad SDK's banner sizes: the fixed 320x50 banner and the smart banner.
package com.zenrimex.android.sdk.ads.publish.enumbean;

public enum AdSize {
    BANNER_SIZE_320X50,
    BANNER_SIZE_SMART
}
