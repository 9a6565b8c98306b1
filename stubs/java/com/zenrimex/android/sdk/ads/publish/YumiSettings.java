// Stand-in for the Yumi ad SDK's settings: the debugging screen for a publisher's slots, here a log.
package com.zenrimex.android.sdk.ads.publish;

import android.app.Activity;
import android.util.Log;

public class YumiSettings {
    public static void startDebugging(Activity activity, String bannerId, String interstitialId,
            String mediaId, String nativeId, String channelId, String versionName) {
        Log.i("YumiSettings", "debugging banner=" + bannerId + " interstitial=" + interstitialId
                + " media=" + mediaId + " native=" + nativeId + " channel=" + channelId + " version=" + versionName);
    }
}
