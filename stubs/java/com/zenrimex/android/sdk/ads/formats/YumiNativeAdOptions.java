// Stand-in for the Yumi ad SDK's native-ad options, made through its builder (defaults only).
package com.zenrimex.android.sdk.ads.formats;

public class YumiNativeAdOptions {
    private YumiNativeAdOptions() {
    }

    public static class Builder {
        public YumiNativeAdOptions build() {
            return new YumiNativeAdOptions();
        }
    }
}
