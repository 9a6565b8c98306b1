// Stand-in for the Yumi ad SDK's native ad of one slot; NativeHelper loads and shows its contents.
package com.zenrimex.android.sdk.ads.publish;

import android.app.Activity;

import com.zenrimex.android.sdk.ads.formats.YumiNativeAdOptions;

public class YumiNative {
    private final String slotId;
    private String channelId = "";
    private String versionName = "";

    public YumiNative(Activity activity, String slotId, YumiNativeAdOptions options) {
        this.slotId = slotId;
    }

    public void setChannelID(String channelId) {
        this.channelId = channelId;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getSlotId() {
        return slotId;
    }
}
