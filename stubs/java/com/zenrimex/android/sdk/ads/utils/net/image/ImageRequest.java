// Stand-in for the ad SDK's image request: loads a URL's image off the main thread and answers on it.
package com.zenrimex.android.sdk.ads.utils.net.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zenrimex.android.sdk.ads.utils.BackgroundExecutor;
import com.zenrimex.android.sdk.ads.utils.volley.VolleyError;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the URL with HttpURLConnection on BackgroundExecutor, decodes it, then posts the outcome
 * to the main looper; nothing is cached, so onSuccess always gets isCache false, and a failed or
 * undecodable fetch reaches onError.
 */
public class ImageRequest {
    public void load(final String url, final ImageCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                String error;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = connection.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        connection.disconnect();
                    }
                    error = "not an image: " + url;
                } catch (Exception e) {
                    error = "cannot load " + url + ": " + e;
                }
                final Bitmap result = bitmap;
                final String message = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onSuccess(new ImageResponse(result), false);
                        } else {
                            callback.onError(new VolleyError(message));
                        }
                    }
                });
            }
        });
    }

    public interface ImageCallback {
        void onSuccess(ImageResponse response, boolean isCache);

        void onError(VolleyError error);
    }

    public static class ImageResponse {
        private final Bitmap bitmap;

        public ImageResponse(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }
}
