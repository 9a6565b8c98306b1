// Stand-in for the Yumi ad SDK's own banner listener: what BannerAD reports to its adapter.
package com.zenrimex.android.sdk.ads.self.ads.banner;

public interface BannerAdListener {
    void onBannerPrepared();

    void onBannerPreparedFailed(String errorMsg);

    void onBannerExposure();

    void onBannerClicked();
}
