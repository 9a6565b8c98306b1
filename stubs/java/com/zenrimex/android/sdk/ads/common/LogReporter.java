// Stand-in for the ad SDK's log upload: only logs the URL.
package com.zenrimex.android.sdk.ads.common;

import android.util.Log;

public final class LogReporter {

    private LogReporter() {
    }

    public static void report(String url) {
        Log.d("LogReporter", "report " + url);
    }
}
