// Stand-in for the ad SDK's listener through which an ad layer (interstitial, banner) answers its controller.
package com.zenrimex.android.sdk.ads.listener;

import com.zenrimex.android.sdk.ads.beans.YumiProviderBean;
import com.zenrimex.android.sdk.ads.publish.AdError;
import com.zenrimex.android.sdk.ads.publish.enumbean.AdType;

public interface InnerAdListener {
    void onLayerPrepared(YumiProviderBean provider, AdType type);

    void onLayerPreparedFailed(YumiProviderBean provider, AdType type, AdError reason);

    void onLayerExposure(YumiProviderBean provider, AdType type);

    void onLayerExposureFailed(YumiProviderBean provider, AdType type, AdError reason);

    void onLayerClicked(YumiProviderBean provider, AdType type, float x, float y);

    void onLayerClosed(YumiProviderBean provider, AdType type, boolean isCompleted);

    void onLayerStartPlaying(YumiProviderBean provider, AdType type);
}
