// Stand-in for the Yumi ad SDK's banner listener: what a publisher hears about its banner.
package com.zenrimex.android.sdk.ads.publish.listener;

import com.zenrimex.android.sdk.ads.publish.AdError;

public interface IYumiBannerListener {
    void onBannerPreparedFailed(AdError error);

    void onBannerPrepared();

    void onBannerExposure();

    void onBannerClicked();

    void onBannerClosed();
}
