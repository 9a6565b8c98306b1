// Stand-in for the ad SDK's manifest check: the media ads need the SDK's ad activity declared.
package com.zenrimex.android.sdk.ads.utils.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;

public final class ManifestChecker {
    private static final String AD_ACTIVITY = "com.zenrimex.android.sdk.ads.self.playableads.presenter.APIAdActivity";

    private ManifestChecker() {
    }

    public static boolean check(Activity activity) {
        try {
            activity.getPackageManager().getActivityInfo(new ComponentName(activity, AD_ACTIVITY), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
