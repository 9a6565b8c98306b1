// Stand-in for the ad SDK's public interstitial listener.
package com.zenrimex.android.sdk.ads.publish.listener;

import com.zenrimex.android.sdk.ads.publish.AdError;

public interface IYumiInterstitialListener {
    void onInterstitialPrepared();

    void onInterstitialPreparedFailed(AdError adError);

    void onInterstitialExposure();

    void onInterstitialExposureFailed(AdError adError);

    void onInterstitialClicked();

    void onInterstitialClosed();

    void onInterstitialStartPlaying();
}
