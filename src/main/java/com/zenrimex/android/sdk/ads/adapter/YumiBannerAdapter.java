/*
 * Bridges a BannerAD into the customer banner adapter framework. init has to run before
 * onPrepareBannerLayer, because the listener it builds is what the BannerAD constructor receives.
 * Preparation builds a FrameLayout sized for the requested banner, creates the ad inside it and
 * starts loading. The listener then reports success with that same container, converts failures
 * through ErrorConverter and forwards clicks to the base class. onDestroy releases the ad.
 */
package com.zenrimex.android.sdk.ads.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.zenrimex.android.sdk.ads.beans.YumiProviderBean;
import com.zenrimex.android.sdk.ads.listener.InnerAdListener;
import com.zenrimex.android.sdk.ads.publish.adapter.YumiCustomerBannerAdapter;
import com.zenrimex.android.sdk.ads.publish.enumbean.AdSize;
import com.zenrimex.android.sdk.ads.self.ads.banner.BannerAD;
import com.zenrimex.android.sdk.ads.self.ads.banner.BannerAdListener;
import com.zenrimex.android.sdk.ads.utils.AdSizeUtils;
import com.zenrimex.android.sdk.ads.utils.GalrovelDebug;

public final class YumiBannerAdapter extends YumiCustomerBannerAdapter {
	
    /**
     * Rebuilt on every preparation; the same instance is handed to BannerAD and later reported
     * through layerPrepared.
     */
    private FrameLayout bannerLayer;
    /**
     * Stays null until a preparation with a size other than smart, hence the null check in
     * onDestroy.
     */
    private BannerAD bannerAd;

	public YumiBannerAdapter(Activity activity, YumiProviderBean provider, InnerAdListener listener) {
		super(activity, provider);
		mInnerListener = listener;
	}
	
	@Override
	protected final void onDestroy() {
		if (bannerAd != null)
			bannerAd.destroy();
	}

	@Override
	protected final void onPrepareBannerLayer() {
        GalrovelDebug.d("YumiBannerAdapter", "onPrepareBannerLayer, " + bannerSize);
        // Smart size is refused before any layout or ad exists, and the refusal goes through
        // ErrorConverter, so it is reported as an internal error.
        if (bannerSize == AdSize.BANNER_SIZE_SMART) {
            layerPreparedFailed(ErrorConverter.toAdError("not support smart banner."));
            return;
        }
        bannerLayer = createLayout(isMatchWindowWidth, bannerSize);
		// Every argument comes from the provider config and its global settings, except
		// adListener, which must already have been built by init.
		bannerAd = new BannerAD(getActivity(), bannerLayer, bannerSize
				, getProvider().getKey2(), getProvider().getKey1(), getProvider().getGlobal().getChannelID(), getPid(), getProvider().getProviderID()
				, getProvider().getGlobal().getConfigID(), adListener);
		bannerAd.loadAd();
		// An interval of zero switches auto-refresh off right after loading starts; any other
		// value leaves the ad's setting untouched.
		if (getProvider().getAutoRefreshInterval() == 0){
			
			//关闭自动刷新
			bannerAd.setAutoLoaded(false);
		}
	}

	@Override
	public final void init() {
		initListener();
	}

	@Override
	public final void onActivityPause() {
	}

	@Override
	public final void onActivityResume() {
	}

    private BannerAdListener adListener;
    private void initListener() {
        adListener = new BannerAdListener() {
            @Override
            public void onBannerPrepared() {
                GalrovelDebug.d("YumiBannerAdapter", "onBannerPrepared");
                layerPrepared(bannerLayer, false);
            }

            @Override
            public void onBannerPreparedFailed(String errorMsg) {
                GalrovelDebug.d("YumiBannerAdapter", "onBannerPreparedFailed " + errorMsg);
                layerPreparedFailed(ErrorConverter.toAdError(errorMsg));
            }

            @Override
            public void onBannerExposure() {
                GalrovelDebug.d("YumiBannerAdapter", "onBannerExposure");
            }

            @Override
            public void onBannerClicked() {
                GalrovelDebug.d("YumiBannerAdapter", "onBannerClicked");
                // Both click arguments are fixed at -99 for every click.
                layerClicked(-99, -99);
            }
        };
    }
	
	private FrameLayout createLayout(boolean isMatchWindowWidth, AdSize bannerSize) {
        // Index 0 is used as the width and index 1 as the height, and the container is centered in
        // its parent.
        int[] size = AdSizeUtils.getSize(getContext(), bannerSize);

	    FrameLayout layout = new FrameLayout(getActivity());
	    LayoutParams params = new LayoutParams(size[0], size[1], Gravity.CENTER);
	    // Only the width is widened to fill the parent; the height stays at the value from the
	    // size table.
	    if (isMatchWindowWidth) {
	        params.width = LayoutParams.MATCH_PARENT;
	    }
	    layout.setLayoutParams(params);
	    return layout;
    }

	@Override
	public String getProviderVersion() {
		return "4.7.0";
	}

}
