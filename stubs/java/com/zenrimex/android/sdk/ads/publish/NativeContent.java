// Stand-in for the Yumi ad SDK's native-ad content: one loaded native ad, from the slot it was
// loaded for.
package com.zenrimex.android.sdk.ads.publish;

public class NativeContent {
    private final String slotId;

    public NativeContent(String slotId) {
        this.slotId = slotId;
    }

    @Override
    public String toString() {
        return "NativeContent{" + slotId + "}";
    }
}
