// Stand-in for an ad network's rewarded video: prepares at once; shown, it reports exposure, rewarded, then closed.
package com.zenrimex.android.sdk.ads.layer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenrimex.android.sdk.ads.beans.YumiProviderBean;
import com.zenrimex.android.sdk.ads.interstitial.BaseAdController;
import com.zenrimex.android.sdk.ads.listener.IYumiActivityLifecycleListener;
import com.zenrimex.android.sdk.ads.listener.MediaLayerListener;
import com.zenrimex.android.sdk.ads.manager.LayerFactory;
import com.zenrimex.android.sdk.ads.publish.AdError;
import com.zenrimex.android.sdk.ads.publish.enumbean.AdType;
import com.zenrimex.android.sdk.ads.publish.enumbean.LayerErrorCode;
import com.zenrimex.android.sdk.ads.publish.enumbean.MediaStatus;

public class YumiBaseMediaLayer implements IYumiActivityLifecycleListener {
    private static final AdType TYPE = AdType.TYPE_MEDIA;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final YumiProviderBean provider;
    private final MediaLayerListener listener;
    private boolean prepared;

    public YumiBaseMediaLayer(Context context, YumiProviderBean provider, MediaLayerListener listener) {
        this.provider = provider;
        this.listener = listener;
    }

    public void setControl(BaseAdController control) {
        // The stand-in network answers through its listener only.
    }

    /** Whether the layer needs its lifecycle calls. */
    public boolean getIsChange() {
        return true;
    }

    public boolean skipRecord() {
        return false;
    }

    public YumiProviderBean getProvider() {
        return provider;
    }

    public String getProviderId() {
        return provider.getProviderID();
    }

    public String getPid() {
        return provider.getKey1();
    }

    public void prepareMedia(String tracker) {
        // As in YumiBaseInterstitialLayer, LayerFactory's answer at call time decides between
        // prepared and no fill, and any other answer leaves the listener silent.
        final int answer = LayerFactory.getAnswer();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (answer == LayerFactory.PREPARE) {
                    prepared = true;
                    listener.onLayerPrepared(provider, TYPE);
                } else if (answer == LayerFactory.FAIL) {
                    AdError error = new AdError(LayerErrorCode.ERROR_NO_FILL);
                    error.setErrorMessage(provider.getProviderName() + " errorMsg: no fill");
                    listener.onLayerPreparedFailed(provider, TYPE, error);
                }
            }
        });
    }

    public boolean isMediaPrepared() {
        return prepared;
    }

    public MediaStatus showMedia() {
        if (!prepared) {
            return MediaStatus.NOT_PREPARED;
        }
        prepared = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // No video plays: exposure, reward and close all arrive on the next main-loop
                // turn, the close with isCompleted false even though a reward was given.
                listener.onExposure(provider, TYPE);
                listener.onRewarded(provider, TYPE);
                listener.onClosed(provider, TYPE, false);
            }
        });
        return MediaStatus.ON_SHOW;
    }

    @Override
    public void onActivityDestroy() {
        prepared = false;
        handler.removeCallbacksAndMessages(null);
    }
}
