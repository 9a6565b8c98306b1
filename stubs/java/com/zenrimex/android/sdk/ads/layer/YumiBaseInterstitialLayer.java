// Stand-in for an ad network's interstitial: prepares at once; shown, it reports exposure, then closed.
package com.zenrimex.android.sdk.ads.layer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenrimex.android.sdk.ads.beans.YumiProviderBean;
import com.zenrimex.android.sdk.ads.interstitial.BaseAdController;
import com.zenrimex.android.sdk.ads.listener.IYumiActivityLifecycleListener;
import com.zenrimex.android.sdk.ads.listener.InnerAdListener;
import com.zenrimex.android.sdk.ads.manager.LayerFactory;
import com.zenrimex.android.sdk.ads.publish.AdError;
import com.zenrimex.android.sdk.ads.publish.enumbean.AdType;
import com.zenrimex.android.sdk.ads.publish.enumbean.LayerErrorCode;

public class YumiBaseInterstitialLayer implements IYumiActivityLifecycleListener {
    private static final AdType TYPE = AdType.TYPE_INTERSTITIAL;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final YumiProviderBean provider;
    private final InnerAdListener listener;
    private boolean prepared;

    public YumiBaseInterstitialLayer(Context context, YumiProviderBean provider, InnerAdListener listener) {
        this.provider = provider;
        this.listener = listener;
    }

    public void setControl(BaseAdController control) {
        // The stand-in network answers through its listener only.
    }

    public boolean skipRecord() {
        return false;
    }

    public YumiProviderBean getProvider() {
        return provider;
    }

    public String getPid() {
        return provider.getKey1();
    }

    public void prepareInterstitialLayer(String tracker) {
        // The outcome is LayerFactory's answer at the time of the call, delivered on the main
        // looper; any answer other than PREPARE or FAIL leaves the listener unanswered, where a
        // real network would load an ad.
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

    public boolean isInterstitialPrepared() {
        return prepared;
    }

    public void showInterstitialLayer(Context context) {
        final boolean shown = prepared;
        prepared = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!shown) {
                    listener.onLayerExposureFailed(provider, TYPE, new AdError(LayerErrorCode.ERROR_FAILED_TO_SHOW));
                    return;
                }
                listener.onLayerExposure(provider, TYPE);
                // Closes right after exposure and reports it as completed, with no click or
                // playing event.
                listener.onLayerClosed(provider, TYPE, true);
            }
        });
    }

    public boolean onActivityBackPressed() {
        return false;
    }

    @Override
    public void onActivityDestroy() {
        prepared = false;
        handler.removeCallbacksAndMessages(null);
    }
}
