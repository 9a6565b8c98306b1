// Stand-in for the Yumi ad SDK's splash listener: what a publisher hears about its splash ad.
package com.zenrimex.android.sdk.ads.publish.listener;

import com.zenrimex.android.sdk.ads.publish.AdError;

public interface IYumiSplashListener {
    void onSplashAdSuccessToShow();

    void onSplashAdFailToShow(AdError error);

    void onSplashAdClicked();

    void onSplashAdClosed();
}
