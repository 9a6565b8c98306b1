/*
 * Bundles what showing one ad needs under a caller's tag: the tag, cache directory and config are
 * fixed, while type is set afterwards. AdCache keys requests by getTag, and reportStatus only
 * writes a debug log line.
 */
package com.zenrimex.android.sdk.ads.self.playableads.model;

import com.zenrimex.android.sdk.ads.self.playableads.utils.DebugLog;

/**
 * A request for one ad, named by the caller's tag: its config and the directory its files are
 * cached in.
 */
public class AdRequest {
    private final String tag;
    private final String cachePath;
    private final AdConfig config;
    /**
     * type has no getter and is read only by the log line in reportStatus; it is 0 until setType
     * is called.
     */
    private int type;

    public AdRequest(String tag, String cachePath, AdConfig config) {
        this.tag = tag;
        this.cachePath = cachePath;
        this.config = config;
    }

    public String getTag() {
        return tag;
    }

    public String getCachePath() {
        return cachePath;
    }

    public AdConfig getConfig() {
        return config;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Reporting only logs; request may be null.
     */
    public static void reportStatus(AdRequest request, int status) {
        // For example, a request with tag "t" and type 2 reporting status 10 logs "status 10 of t
        // type 2"; a null request logs "status 10 of null".
        DebugLog.debug("AdRequest", "status " + status + " of " + (request == null ? null : request.tag + " type " + request.type));
    }
}
