// Stand-in for the ad SDK's config request to its ad server: no network; the answer holds the
// providers of the request's AdProviderInfo in one group, or is an error when there are none.
package com.zenrimex.android.sdk.ads.request;

import android.app.Activity;

import com.zenrimex.android.sdk.ads.beans.YumiProviderBean;
import com.zenrimex.android.sdk.ads.beans.YumiResultBean;
import com.zenrimex.android.sdk.ads.publish.enumbean.AdType;
import com.zenrimex.android.sdk.ads.utils.provider.AdProviderInfo;
import com.zenrimex.android.sdk.ads.utils.volley.Response;
import com.zenrimex.android.sdk.ads.utils.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class MediaRequest {
    /** Milliseconds a group waits for its providers. */
    public static final int OUT_TIME = 5000;
    /** Rewards a day the stand-in server allows. */
    public static final int INCENTIVED = 10;

    private final MediaRequestParams params;
    private final Response.Listener<YumiResultBean> listener;
    private final Response.ErrorListener errorListener;
    private Object tag;

    public MediaRequest(MediaRequestParams params, Response.Listener<YumiResultBean> listener,
            Response.ErrorListener errorListener) {
        this.params = params;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    void deliver() {
        List<YumiProviderBean> providers = new ArrayList<YumiProviderBean>();
        for (String name : params.providerInfo.getProviders()) {
            providers.add(new YumiProviderBean(name + "_" + params.slotId, name, 1, OUT_TIME));
        }
        if (providers.isEmpty()) {
            errorListener.onErrorResponse(new VolleyError("no provider for " + params.type.getType()));
        } else {
            listener.onResponse(new YumiResultBean("config_" + params.slotId, INCENTIVED, providers));
        }
    }

    public static class MediaRequestParams {
        private final String slotId;
        private final AdType type;
        private final AdProviderInfo providerInfo;

        public MediaRequestParams(Activity activity, String slotId, AdType type, String channelId, String versionName,
                AdProviderInfo providerInfo, int requestMode) {
            this.slotId = slotId;
            this.type = type;
            this.providerInfo = providerInfo;
        }
    }
}
