// Stand-in for the Yumi ad SDK's banner: a plain ad view of the asked size, put in the publisher's
// container at once when requested; dismiss hides the container and resume shows it (exposure).
package com.zenrimex.android.sdk.ads.publish;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenrimex.android.sdk.ads.publish.enumbean.AdSize;
import com.zenrimex.android.sdk.ads.publish.listener.IYumiBannerListener;
import com.zenrimex.android.sdk.ads.utils.AdSizeUtils;

public class YumiBanner {
    private final Activity activity;
    private final String slotId;
    private FrameLayout container;
    private AdSize size;
    private String channelId = "";
    private String versionName = "";
    private IYumiBannerListener listener;

    public YumiBanner(Activity activity, String slotId, boolean isAutoRequest) {
        this.activity = activity;
        this.slotId = slotId;
    }

    public void setBannerContainer(FrameLayout container, AdSize size) {
        this.container = container;
        this.size = size;
    }

    public void setChannelID(String channelId) {
        this.channelId = channelId;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setBannerEventListener(IYumiBannerListener listener) {
        this.listener = listener;
    }

    public void requestYumiBanner() {
        int[] px = AdSizeUtils.getSize(activity, size);
        TextView ad = new TextView(activity);
        ad.setText("Ad " + slotId + " " + channelId + " " + versionName);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onBannerClicked();
            }
        });
        container.removeAllViews();
        container.addView(ad, new FrameLayout.LayoutParams(px[0], px[1], Gravity.CENTER));
        if (listener != null)
            listener.onBannerPrepared();
    }

    public void dismissBanner() {
        container.setVisibility(View.GONE);
    }

    public void resumeBanner() {
        container.setVisibility(View.VISIBLE);
        if (listener != null && container.getChildCount() > 0)
            listener.onBannerExposure();
    }

    public void destroy() {
        container.removeAllViews();
    }
}
