/*
 * Routes playable-ad status codes to listeners that callers register per tag in a process-wide
 * singleton. A tag holds at most one listener of each kind, and a later setListener replaces the
 * earlier one. dispatch looks up all three listeners for the tag under the lock and calls them
 * after releasing it, so the lock is not held while listener code runs. Each code reaches either
 * the preload or the loading listener, plus the multi listener; a kind not registered for the tag
 * is skipped.
 */
package com.zenrimex.android.sdk.ads.self.playableads.api;

import com.zenrimex.android.sdk.ads.self.playableads.constants.StatusCode;
import com.zenrimex.android.sdk.ads.self.playableads.listener.AMultiPlayableAdListener;
import com.zenrimex.android.sdk.ads.self.playableads.listener.APlayLoadingListener;
import com.zenrimex.android.sdk.ads.self.playableads.listener.ApiPlayPreloadingListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the listeners a caller hands in for a tag and turns each status code reported for the tag
 * into the matching call on them. Load failures (network, storage permission) go to the preload
 * listeners, any other failure to the listeners of the shown ad.
 */
public final class PlayableAdCallbacks {
    private static final PlayableAdCallbacks instance = new PlayableAdCallbacks();
    /**
     * Entries are only added or replaced; nothing in this class removes one.
     */
    private final Map<String, ApiPlayPreloadingListener> preloadListeners = new HashMap<>();
    private final Map<String, APlayLoadingListener> loadingListeners = new HashMap<>();
    private final Map<String, AMultiPlayableAdListener> multiListeners = new HashMap<>();

    public static PlayableAdCallbacks getInstance() {
        return instance;
    }

    public synchronized void setListener(String tag, ApiPlayPreloadingListener listener) {
        preloadListeners.put(tag, listener);
    }

    public synchronized void setListener(String tag, APlayLoadingListener listener) {
        loadingListeners.put(tag, listener);
    }

    public synchronized void setListener(String tag, AMultiPlayableAdListener listener) {
        multiListeners.put(tag, listener);
    }

    public void dispatch(String tag, int code) {
        ApiPlayPreloadingListener preload;
        APlayLoadingListener loading;
        AMultiPlayableAdListener multi;
        // Only the lookups are synchronized; a listener registered after this block is not called
        // for this dispatch.
        synchronized (this) {
            preload = preloadListeners.get(tag);
            loading = loadingListeners.get(tag);
            multi = multiListeners.get(tag);
        }
        // For example, dispatch(tag, 20) calls loading.onVideoStart() and multi.onVideoStart(tag).
        switch (code) {
            case StatusCode.PRELOAD_FINISHED:
                if (preload != null) preload.onLoadFinished();
                if (multi != null) multi.onAdLoaded(tag);
                break;
            // Only these two codes count as load failures. UNKNOWN (1) is not listed, so it falls
            // to the default branch and goes to the show listeners.
            case StatusCode.NETWORK_ERROR:
            case StatusCode.REQUIRE_STORAGE_PERMISSION:
                if (preload != null) preload.onLoadFailed(code, message(code));
                if (multi != null) multi.onAdFailedToLoad(tag, code, message(code));
                break;
            case StatusCode.PRESENT_VIDEO_START:
                if (loading != null) loading.onVideoStart();
                if (multi != null) multi.onVideoStart(tag);
                break;
            case StatusCode.PRESENT_AD_CLOSED:
                if (loading != null) loading.onAdClosed();
                if (multi != null) multi.onAdClosed(tag);
                break;
            case StatusCode.PRESENT_LANDING_PAGE_INSTALL_BTN_CLICKED:
                if (loading != null) loading.onLandingPageInstallBtnClicked();
                // The multi listener receives the install-button click as a general onClicked.
                if (multi != null) multi.onClicked(tag);
                break;
            // Covers UNKNOWN and any code not defined in StatusCode, reported as a failure to
            // show.
            default:
                if (loading != null) loading.onAdsError(code, message(code));
                if (multi != null) multi.onAdFailedToShow(tag, code, message(code));
                break;
        }
    }

    /**
     * Only the two load-failure codes have their own text; the default branch of dispatch always
     * gets "unknown error".
     */
    private static String message(int code) {
        switch (code) {
            case StatusCode.NETWORK_ERROR:
                return "network error";
            case StatusCode.REQUIRE_STORAGE_PERMISSION:
                return "cannot write the cache, storage permission required";
            default:
                return "unknown error";
        }
    }
}
