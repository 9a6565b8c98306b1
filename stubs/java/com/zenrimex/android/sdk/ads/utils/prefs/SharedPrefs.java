// Stand-in for the ad SDK's preferences helper: reads the named SharedPreferences file.
package com.zenrimex.android.sdk.ads.utils.prefs;

import android.content.Context;

public final class SharedPrefs {

    private SharedPrefs() {
    }

    public static int getInt(Context context, String name, String key, int defValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, defValue);
    }
}
