package com.zenrimex.android.sdk.ads.self.playableads.listener;

/**
 * A listener to ad loaded completed or failed.
 *
 */
public interface ApiPlayPreloadingListener {
	/**
	 * The callback when ad loaded successful.
	 *
	 * Now your can prepare to show the ad.
	 */
	void onLoadFinished();

	/**
	 * Load the ad failed.
	 *
	 * @param errorCode status code
	 * @param message   status message
	 */
	void onLoadFailed(int errorCode, String message);
}
