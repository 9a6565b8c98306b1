package com.zenrimex.android.sdk.ads.self.playableads.listener;

/**
 * A listener to multi-ad(s) loaded status.
 */
public interface AMultiPlayableAdListener {
	/**
	 * The callback when an ad is loaded.
	 */
	void onAdLoaded(String tag);

	/**
	 * The callback when an ad fails to load.
	 */
	void onAdFailedToLoad(String tag, int errorCode, String errorMsg);

	/**
	 * The callback when an ad is opened.
	 */
	void onAdOpened(String tag);

	/**
	 * The callback when an ad is clicked.
	 */
	void onClicked(String tag);

	/**
	 * 视频开始事件回调
	 */
	void onVideoStart(String tag);

	/**
	 * 视频播放完成事件回调
	 */
	void onVideoCompleted(String tag);

	/**
	 * 关闭事件回调。
	 */
	void onAdClosed(String tag);

	/**
	 * The callback when the user should be rewarded.
	 */
	void onRewarded(String tag);

	/**
	 * The callback when an ad fails to show.
	 */
	void onAdFailedToShow(String tag, int errorCode, String errorMsg);
}
