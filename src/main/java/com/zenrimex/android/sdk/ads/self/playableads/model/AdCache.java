/*
 * Process-wide singleton that maps each tag to its latest AdRequest. put keys a request by its own
 * getTag, and getRequest returns null for a tag that was never put. Both methods synchronize on
 * the instance, so threads see one consistent map.
 */
package com.zenrimex.android.sdk.ads.self.playableads.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The requests a caller has handed in, by tag; a later request for a tag replaces the earlier.
 */
public final class AdCache {
    private static final AdCache instance = new AdCache();
    private final Map<String, AdRequest> requests = new HashMap<>();

    public static AdCache getInstance() {
        return instance;
    }

    public synchronized void put(AdRequest request) {
        requests.put(request.getTag(), request);
    }

    public synchronized AdRequest getRequest(String tag) {
        return requests.get(tag);
    }
}
