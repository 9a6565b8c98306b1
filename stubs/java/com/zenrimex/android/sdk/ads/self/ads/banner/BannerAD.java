// Stand-in for the Yumi ad SDK's own banner ad: a load puts a plain ad view in the given layout at
// once and reports it prepared (or failed, when a test asked for it), then reloads every 30 s while
// auto-loading is on; a click on the view reports a click.
package com.zenrimex.android.sdk.ads.self.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenrimex.android.sdk.ads.publish.enumbean.AdSize;

public class BannerAD {
    private static String nextFailure;

    private final Activity activity;
    private final FrameLayout layout;
    private final String slot;
    private final BannerAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable reload = new Runnable() {
        @Override
        public void run() {
            loadAd();
        }
    };
    private boolean autoLoaded = true;

    public BannerAD(Activity activity, FrameLayout layout, AdSize size, String key2, String key1, String channelId,
            String pid, String providerId, String configId, BannerAdListener listener) {
        this.activity = activity;
        this.layout = layout;
        this.slot = key1 + "/" + key2 + " " + size;
        this.listener = listener;
    }

    /** A test's own call: the next load fails with this message. */
    public static void failNextLoad(String errorMsg) {
        nextFailure = errorMsg;
    }

    public void loadAd() {
        handler.removeCallbacks(reload);
        String failure = nextFailure;
        nextFailure = null;
        if (failure != null) {
            listener.onBannerPreparedFailed(failure);
        } else {
            TextView ad = new TextView(activity);
            ad.setText("Ad " + slot);
            ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBannerClicked();
                }
            });
            layout.removeAllViews();
            layout.addView(ad, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            listener.onBannerPrepared();
        }
        if (autoLoaded)
            handler.postDelayed(reload, 30 * 1000L);
    }

    public void setAutoLoaded(boolean autoLoaded) {
        this.autoLoaded = autoLoaded;
        if (!autoLoaded)
            handler.removeCallbacks(reload);
    }

    public void destroy() {
        handler.removeCallbacks(reload);
        layout.removeAllViews();
    }
}
