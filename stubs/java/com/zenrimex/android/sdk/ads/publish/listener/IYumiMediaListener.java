// Stand-in for the ad SDK's public media (rewarded video) listener.
package com.zenrimex.android.sdk.ads.publish.listener;

import com.zenrimex.android.sdk.ads.publish.AdError;

public interface IYumiMediaListener {
    void onMediaPrepared();

    void onMediaPreparedFailed(AdError adError);

    void onMediaExposure();

    void onMediaExposureFailed(AdError adError);

    void onMediaClicked();

    void onMediaClosed(boolean notFinished);

    void onMediaRewarded();

    void onMediaStartPlaying();
}
