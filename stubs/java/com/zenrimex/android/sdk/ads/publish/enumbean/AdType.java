// Stand-in for the ad SDK's ad formats.
package com.zenrimex.android.sdk.ads.publish.enumbean;

public enum AdType {
    TYPE_BANNER("banner"),
    TYPE_INTERSTITIAL("interstitial"),
    TYPE_MEDIA("media");

    private final String type;

    AdType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
