// Stand-in for the ad SDK's record of the activity ads are shown over.
package com.zenrimex.android.sdk.ads.utils.activity;

import android.app.Activity;

import java.lang.ref.WeakReference;

public final class ActivityRegistry {
    private static WeakReference<Activity> current = new WeakReference<Activity>(null);

    private ActivityRegistry() {
    }

    public static void register(Activity activity) {
        current = new WeakReference<Activity>(activity);
    }
}
