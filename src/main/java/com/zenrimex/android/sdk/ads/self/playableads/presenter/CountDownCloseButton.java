/*
 * Close control for the ad screen: a FrameLayout stacking an image, a centered white label and a
 * count view that filters its own clicks and forwards accepted ones to one listener set by the
 * host activity. Styling comes from a CloseButtonConfig, and icon and background bitmaps are
 * fetched asynchronously into fields.
 */
package com.zenrimex.android.sdk.ads.self.playableads.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrimex.android.sdk.ads.self.playableads.model.CloseButtonConfig;
import com.zenrimex.android.sdk.ads.self.playableads.utils.DebugLog;
import com.zenrimex.android.sdk.ads.utils.assets.ImageLoader;
import com.zenrimex.android.sdk.ads.utils.image.ImageDownloader;
import com.zenrimex.android.sdk.ads.utils.volley.VolleyError;
import com.zenrimex.android.sdk.ads.utils.net.image.ImageRequest;

@SuppressLint("ViewConstructor, not public custom view, so only one ViewConstructor is ok.")
public class CountDownCloseButton extends FrameLayout implements View.OnClickListener {
	private ImageView imageView;
	private TextView countView;
	private int count;
	private float density;
	private long lastClickTime = 0;
	private Bitmap closeImage;
	private Bitmap backgroundImage;
	private Bitmap iconImage;
	private OnClickListener closeClickedListener;
	@NonNull
	private CloseButtonConfig config;
	private TextView textView;

	public CountDownCloseButton(Context context, CloseButtonConfig cbc) {
		super(context);

		density = context.getResources().getDisplayMetrics().density;
		// A null config is replaced by a default instance, so later getter calls never hit null.
		config = cbc == null ? new CloseButtonConfig() : cbc;

		closeImage = ImageLoader.loadBitmap(context, "zplayad_force_close_button.png");

		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		countView = new TextView(context);
		textView = new TextView(context);
		// The configured size is halved; a config value of 28 gives 14 sp.
		textView.setTextSize(config.getTextSize() / 2.0F);
		textView.setTextColor(Color.WHITE);
		textView.setGravity(Gravity.CENTER);

		// Children are stacked in add order, so the count view draws over the label and the image.
		addView(imageView);
		addView(textView);
		addView(countView);
		setOnClickListener(this);

		// Both downloads start only when an icon URL is set; the background request sits inside
		// the same check.
		if (!TextUtils.isEmpty(config.getIconUrl())) {
			ImageRequest request = ImageDownloader.getInstance();
			request.load(config.getIconUrl(), new ImageRequest.ImageCallback() {
				@Override
				public void onSuccess(ImageRequest.ImageResponse response, boolean isCache) {
					iconImage = response.getBitmap();
				}

				@Override
				public void onError(VolleyError error) {
					DebugLog.error("CountDownCloseButton", "download close button error", error);
				}
			});
			request.load(config.getBackgroundUrl(), new ImageRequest.ImageCallback() {
				@Override
				public void onSuccess(ImageRequest.ImageResponse response, boolean isCache) {
					backgroundImage = response.getBitmap();
				}

				@Override
				public void onError(VolleyError error) {
					DebugLog.error("CountDownCloseButton", "download close button background image error", error);
				}
			});
		}
	}

	void setCloseButtonImage(Bitmap iconImage) {
		// A null bitmap sets a transparent background and leaves any image already shown in place.
		if (iconImage == null) {
			imageView.setBackgroundColor(Color.TRANSPARENT);
		} else {
			imageView.setImageBitmap(iconImage);
		}
	}

	void setCount(int count) {
		this.count = count;
	}

	void setCloseClickedListener(OnClickListener closeClickedListener) {
		this.closeClickedListener = closeClickedListener;
	}

	@Override
	public void onClick(View v) {
		// Clicks within 300 ms of the last accepted one are dropped: after an accepted click at
		// 1000 ms, one at 1200 ms is ignored and one at 1350 ms is accepted.
		if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
			return;
		}
		// Only accepted clicks move the window, so a burst of rapid taps cannot keep extending it.
		lastClickTime = SystemClock.elapsedRealtime();
		if (closeClickedListener != null) {
			closeClickedListener.onClick(v);
		}
	}
}
