// Stand-in for the Yumi ad SDK's banner size helper: a size's width and height in pixels (the
// smart size is the screen's full width).
package com.zenrimex.android.sdk.ads.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.zenrimex.android.sdk.ads.publish.enumbean.AdSize;

public class AdSizeUtils {
    public static int[] getSize(Context context, AdSize size) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int height = Math.round(50 * metrics.density);
        if (size == AdSize.BANNER_SIZE_SMART)
            return new int[]{metrics.widthPixels, height};
        return new int[]{Math.round(320 * metrics.density), height};
    }
}
