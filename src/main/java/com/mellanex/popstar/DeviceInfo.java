/*
 * Gives a per-install device id and the device's model name. The id is a random UUID made on the
 * first request and stored under "guid" in the private "DeviceInfo" preferences, so clearing app
 * data makes a new id.
 */
package com.mellanex.popstar;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

public class DeviceInfo {
    private static final String SP_NAME = "DeviceInfo";
    private static final String KEY_GUID = "guid";

    /** The visitor's device id: made once, then kept in SharedPreferences. */
    public static synchronized String getGUID(Context context) {
        // The method is synchronized so that two first callers cannot make and store different
        // ids.
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String guid = sp.getString(KEY_GUID, null);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            // apply writes to disk later, but the in-memory preferences already hold the value, so
            // later calls in this process return the same id.
            sp.edit().putString(KEY_GUID, guid).apply();
        }
        return guid;
    }

    public static String getPhoneName() {
        return Build.MODEL;
    }
}
