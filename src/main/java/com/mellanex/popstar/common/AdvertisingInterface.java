/*
 * The ad calls popStarA makes, each given the activity: setup; banner, interstitial and media ads,
 * with a readiness check for media; and the activity's lifecycle and back-key events forwarded to
 * the implementation.
 */
package com.mellanex.popstar.common;

import android.app.Activity;

/** The ad calls popStarA makes; YumiSDK implements them. */
public interface AdvertisingInterface {
    void init(Activity act);

    void showBanner(Activity act);

    void hideBanner(Activity act);

    void showInterstitial(Activity act);

    void showMedia(Activity act);

    boolean isMediaPrepared(Activity act);

    void onPause(Activity act);

    void onResume(Activity act);

    void onDestroy(Activity act);

    void onBackPressed(Activity act);
}
