// Stand-in for the Yumi ads helper that preloads a native slot's ads and shows them one at a time
// as a plain view over the activity at a given place.
package com.yumimobi.yumiadshelper;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenrimex.android.sdk.ads.publish.NativeContent;
import com.zenrimex.android.sdk.ads.publish.YumiNative;
import com.zenrimex.android.sdk.ads.publish.listener.IYumiNativeListener;

import java.util.ArrayList;
import java.util.List;

public class NativeHelper {
    private final Activity activity;
    private final YumiNative nativeAd;
    private final List<NativeContent> cache = new ArrayList<NativeContent>();
    private IYumiNativeListener listener;
    private int background;
    private int loadCount;
    private int cacheThreshold;
    private int x, y, width, height;
    private TextView adView;

    public NativeHelper(Activity activity, YumiNative nativeAd) {
        this.activity = activity;
        this.nativeAd = nativeAd;
    }

    public void setNativeEventListener(IYumiNativeListener listener) {
        this.listener = listener;
    }

    public void setBackground(int color) {
        background = color;
    }

    /** Loads count ads into the cache at once. */
    public void loadAd(int count) {
        loadCount = count;
        List<NativeContent> loaded = new ArrayList<NativeContent>();
        // Ads are made on the spot, one per count for the slot, and the listener hears them before
        // loadAd returns; nothing is fetched, so loading never fails here.
        for (int i = 0; i < count; i++)
            loaded.add(new NativeContent(nativeAd.getSlotId()));
        cache.addAll(loaded);
        if (listener != null)
            listener.onLayerPrepared(loaded);
    }

    /** Below this many cached ads, showing one loads more. */
    public void setCacheThreshold(int threshold) {
        cacheThreshold = threshold;
    }

    public boolean isReady() {
        return !cache.isEmpty();
    }

    public void setLocation(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void showNext() {
        if (cache.isEmpty())
            return;
        NativeContent content = cache.remove(0);
        remove();
        // Each ad shows as a plain text view of its content, not as a rendered native ad.
        adView = new TextView(activity);
        adView.setText(content.toString());
        adView.setBackgroundColor(background);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onLayerClick();
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.LEFT | Gravity.TOP);
        params.leftMargin = x;
        params.topMargin = y;
        activity.addContentView(adView, params);
        if (listener != null)
            listener.onExpressAdRenderSuccess(content);
        if (cache.size() < cacheThreshold)
            loadAd(loadCount);
    }

    public void hide() {
        if (adView != null)
            adView.setVisibility(View.GONE);
    }

    public void show() {
        if (adView != null)
            adView.setVisibility(View.VISIBLE);
    }

    public void remove() {
        if (adView != null && adView.getParent() != null)
            ((ViewGroup) adView.getParent()).removeView(adView);
        adView = null;
    }

    public void destroy() {
        remove();
        cache.clear();
    }
}
