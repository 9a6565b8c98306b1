// Stand-in for the ad SDK's event reporting to its server: only logs.
package com.zenrimex.android.sdk.ads.utils;

import android.content.Context;
import android.util.Log;

import com.zenrimex.android.sdk.ads.beans.AdListBean;
import com.zenrimex.android.sdk.ads.publish.enumbean.AdType;

import java.util.List;

public final class AdReportUtils {
    private static final String TAG = "AdReportUtils";

    private AdReportUtils() {
    }

    public static void sendTrack(Context context, String url) {
        Log.d(TAG, "track " + url);
    }

    public static void reportMerge(Context context, String slotId, String appID, String cpID, String devID,
            int configType, String configID, String versionName, String channelId, AdType type, String tracker,
            String extra, String trans, int requestType, List<AdListBean> records) {
        Log.d(TAG, type.getType() + " " + slotId + " " + configID + " " + tracker + " " + records);
    }
}
