/*
 * Reads this app's versionName from its own package info. The not-found case answers "", and
 * versionName itself can be null when the manifest sets none.
 */
package com.mellanex.popstar.tool;

import android.content.Context;
import android.content.pm.PackageManager;

public class PhoneInfoGetter {
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
