// Stand-in for the Yumi ad SDK's base banner adapter: the SDK calls init(), then prepareBannerLayer
// with its banner container; the adapter's layer results go to the InnerAdListener and a prepared
// banner view is put in the container.
package com.zenrimex.android.sdk.ads.publish.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.zenrimex.android.sdk.ads.beans.YumiProviderBean;
import com.zenrimex.android.sdk.ads.listener.InnerAdListener;
import com.zenrimex.android.sdk.ads.publish.AdError;
import com.zenrimex.android.sdk.ads.publish.enumbean.AdSize;
import com.zenrimex.android.sdk.ads.publish.enumbean.AdType;

import java.util.UUID;

public abstract class YumiCustomerBannerAdapter {
    private final Activity activity;
    private final YumiProviderBean provider;
    private final String pid = UUID.randomUUID().toString();
    private FrameLayout container;
    protected InnerAdListener mInnerListener;
    protected AdSize bannerSize;
    protected boolean isMatchWindowWidth;

    protected YumiCustomerBannerAdapter(Activity activity, YumiProviderBean provider) {
        this.activity = activity;
        this.provider = provider;
    }

    public abstract void init();

    public abstract void onActivityPause();

    public abstract void onActivityResume();

    public abstract String getProviderVersion();

    protected abstract void onPrepareBannerLayer();

    protected abstract void onDestroy();

    public final void prepareBannerLayer(FrameLayout container, AdSize bannerSize, boolean isMatchWindowWidth) {
        this.container = container;
        this.bannerSize = bannerSize;
        this.isMatchWindowWidth = isMatchWindowWidth;
        onPrepareBannerLayer();
    }

    public final void destroy() {
        onDestroy();
    }

    /** isWebView tells how the banner is drawn; this stand-in shows any view the same way. */
    protected final void layerPrepared(View bannerView, boolean isWebView) {
        container.removeAllViews();
        container.addView(bannerView);
        mInnerListener.onLayerPrepared(provider, AdType.TYPE_BANNER);
    }

    protected final void layerPreparedFailed(AdError error) {
        mInnerListener.onLayerPreparedFailed(provider, AdType.TYPE_BANNER, error);
    }

    protected final void layerClicked(float x, float y) {
        mInnerListener.onLayerClicked(provider, AdType.TYPE_BANNER, x, y);
    }

    protected final Activity getActivity() {
        return activity;
    }

    protected final Context getContext() {
        return activity;
    }

    protected final YumiProviderBean getProvider() {
        return provider;
    }

    protected final String getPid() {
        return pid;
    }
}
