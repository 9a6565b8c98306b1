// Stand-in for the ad SDK's listener through which a media layer answers its controller.
package com.zenrimex.android.sdk.ads.listener;

import com.zenrimex.android.sdk.ads.beans.YumiProviderBean;
import com.zenrimex.android.sdk.ads.publish.AdError;
import com.zenrimex.android.sdk.ads.publish.enumbean.AdType;

public interface MediaLayerListener {
    void onLayerPrepared(YumiProviderBean provider, AdType type);

    void onLayerPreparedFailed(YumiProviderBean provider, AdType type, AdError error);

    void onExposure(YumiProviderBean provider, AdType type);

    void onExposureFailed(YumiProviderBean provider, AdType type, AdError error);

    void onClicked(YumiProviderBean provider, AdType type, float clickX, float clickY);

    void onStartPlaying(YumiProviderBean provider, AdType type);

    void onRewarded(YumiProviderBean provider, AdType type);

    void onClosed(YumiProviderBean provider, AdType type, boolean notFinished);

    void onDismissed();
}
