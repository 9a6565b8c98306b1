// Stand-in for the Yumi ad SDK's splash: a plain ad view shown at once in the container, closed
// after 3 s.
package com.zenrimex.android.sdk.ads.publish;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrimex.android.sdk.ads.publish.listener.IYumiSplashListener;

public class YumiSplash {
    private final Activity activity;
    private final ViewGroup container;
    private final String slotId;
    private IYumiSplashListener listener;

    public YumiSplash(Activity activity, ViewGroup container, String slotId) {
        this.activity = activity;
        this.container = container;
        this.slotId = slotId;
    }

    public void setSplashListener(IYumiSplashListener listener) {
        this.listener = listener;
    }

    public void loadAdAndShowInWindow() {
        final TextView ad = new TextView(activity);
        ad.setText("Ad " + slotId);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSplashAdClicked();
            }
        });
        container.addView(ad);
        listener.onSplashAdSuccessToShow();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                container.removeView(ad);
                listener.onSplashAdClosed();
            }
        }, 3000);
    }
}
