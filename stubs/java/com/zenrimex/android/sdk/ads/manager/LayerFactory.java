// Stand-in for the ad SDK's interstitial layer factory, and the one ad network it stands for: every
// layer prepares, unless a test's own setAnswer call makes it fail or stay silent.
package com.zenrimex.android.sdk.ads.manager;

import android.content.Context;

import com.zenrimex.android.sdk.ads.beans.YumiProviderBean;
import com.zenrimex.android.sdk.ads.layer.YumiBaseInterstitialLayer;
import com.zenrimex.android.sdk.ads.listener.InnerAdListener;
import com.zenrimex.android.sdk.ads.publish.enumbean.AdType;
import com.zenrimex.android.sdk.ads.utils.provider.AdProviderInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LayerFactory implements AdProviderInfo.Source {
    public static final int PREPARE = 0;
    public static final int FAIL = 1;
    public static final int SILENT = 2;
    /** The ad network the stand-in layers stand for. */
    static final String NETWORK = "standin";
    private static final LayerFactory INSTANCE = new LayerFactory();
    private static int answer = PREPARE;
    private final Map<YumiProviderBean, YumiBaseInterstitialLayer> layers = new HashMap<YumiProviderBean, YumiBaseInterstitialLayer>();

    public static LayerFactory getInstance() {
        return INSTANCE;
    }

    /** How the stand-in network answers the prepare calls made from now on. */
    public static void setAnswer(int newAnswer) {
        answer = newAnswer;
    }

    public static int getAnswer() {
        return answer;
    }

    @Override
    public List<String> getProviders(AdType type) {
        return Collections.singletonList(NETWORK);
    }

    /** The provider's layer, made on the first call. */
    public YumiBaseInterstitialLayer createLayer(Context context, YumiProviderBean provider, InnerAdListener listener) {
        YumiBaseInterstitialLayer layer = layers.get(provider);
        if (layer == null) {
            layer = new YumiBaseInterstitialLayer(context, provider, listener);
            layers.put(provider, layer);
        }
        return layer;
    }

    public YumiBaseInterstitialLayer findLayer(YumiProviderBean provider) {
        return layers.get(provider);
    }

    public void clear() {
        layers.clear();
    }
}
