// Stand-in for the ad SDK's media layer manager; its layers answer as LayerFactory's network does.
package com.zenrimex.android.sdk.ads.manager;

import android.content.Context;

import com.zenrimex.android.sdk.ads.beans.YumiProviderBean;
import com.zenrimex.android.sdk.ads.layer.YumiBaseMediaLayer;
import com.zenrimex.android.sdk.ads.listener.MediaLayerListener;
import com.zenrimex.android.sdk.ads.publish.enumbean.AdType;
import com.zenrimex.android.sdk.ads.utils.provider.AdProviderInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LayerManager implements AdProviderInfo.Source {
    private static final LayerManager INSTANCE = new LayerManager();
    private final Map<YumiProviderBean, YumiBaseMediaLayer> layers = new HashMap<YumiProviderBean, YumiBaseMediaLayer>();

    public static LayerManager getInstance() {
        return INSTANCE;
    }

    @Override
    public List<String> getProviders(AdType type) {
        return Collections.singletonList(LayerFactory.NETWORK);
    }

    /** The provider's layer, made on the first call. */
    public YumiBaseMediaLayer createLayer(Context context, YumiProviderBean provider, MediaLayerListener listener) {
        YumiBaseMediaLayer layer = layers.get(provider);
        if (layer == null) {
            layer = new YumiBaseMediaLayer(context, provider, listener);
            layers.put(provider, layer);
        }
        return layer;
    }

    public YumiBaseMediaLayer getLayer(YumiProviderBean provider) {
        return layers.get(provider);
    }

    public void release() {
        layers.clear();
    }
}
