// Stand-in for the ad SDK's debug log: every message goes to android.util.Log.
package com.zenrimex.android.sdk.ads.utils;

import android.util.Log;

/**
 * Forwards each call to the same-level android.util.Log method; every onOff argument is ignored.
 */
public final class GalrovelDebug {

    private GalrovelDebug() {
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void v(String tag, String msg, boolean onOff) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg, boolean onOff) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String tag, String msg, boolean onOff) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg, boolean onOff) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, boolean onOff) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable e, boolean onOff) {
        Log.e(tag, msg, e);
    }
}
