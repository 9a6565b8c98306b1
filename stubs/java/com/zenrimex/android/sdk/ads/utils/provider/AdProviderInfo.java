// Stand-in for the ad SDK's list of the ad networks an app can serve for a format, sent with a config request.
package com.zenrimex.android.sdk.ads.utils.provider;

import com.zenrimex.android.sdk.ads.publish.enumbean.AdType;

import java.util.List;

public class AdProviderInfo {

    /** What knows the ad networks of a format: the layer factories. */
    public interface Source {
        List<String> getProviders(AdType type);
    }

    private final List<String> providers;

    public AdProviderInfo(List<String> providers) {
        this.providers = providers;
    }

    public List<String> getProviders() {
        return providers;
    }
}
