// Stand-in for the ad SDK's collection helpers.
package com.zenrimex.android.sdk.ads.utils.collection;

import java.util.Collection;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
