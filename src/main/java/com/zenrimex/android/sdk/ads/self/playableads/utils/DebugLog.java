/*
 * Wraps android.util.Log so that debug, error and info lines are written only when a marker file
 * exists on external storage, and prefixes every tag with a fixed marker so these lines can be
 * filtered together.
 */
package com.zenrimex.android.sdk.ads.self.playableads.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class DebugLog {
    private static final String PREFIX = "pa=> ";
    /**
     * Checked once when the class loads, so creating or removing the marker file takes effect only
     * after the process restarts.
     */
    public static final boolean DEBUG = new File(Environment.getExternalStorageDirectory(), "galrovel.debugable").exists();
    public static void debug(String tag, String msg) {
        if (!DEBUG) {return;}
        // The concatenation turns a null message into the text null instead of passing null to
        // Log.
        Log.d(PREFIX + tag, "" + msg);
    }

    public static void debug(String tag, String msg, Exception e) {
        if (!DEBUG) {return;}
        Log.d(PREFIX + tag, msg, e);
    }

    public static void error(String tag, String msg) {
        if (!DEBUG) {return;}
        Log.e(PREFIX + tag, msg);
    }

    public static void error(String tag, String msg, Exception e) {
        if (!DEBUG) {return;}
        Log.e(PREFIX + tag, msg, e);
    }

    public static void info(String tag, String message) {
        if (!DEBUG) {return;}
        Log.i(PREFIX + tag, message);
    }
}
