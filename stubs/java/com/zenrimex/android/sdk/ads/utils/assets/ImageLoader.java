// Stand-in for the ad SDK's asset image loader: decodes an image from the app's assets.
package com.zenrimex.android.sdk.ads.utils.assets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public final class ImageLoader {
    /**
     * Null when the asset is missing or is no image.
     */
    public static Bitmap loadBitmap(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
