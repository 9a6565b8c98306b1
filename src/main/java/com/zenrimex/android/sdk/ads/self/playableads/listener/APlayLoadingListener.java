package com.zenrimex.android.sdk.ads.self.playableads.listener;

/**
 * a listener to ad status changed.
 */
public interface APlayLoadingListener {
	/**
	 * The callback when user close the ad.
	 */
	void onAdClosed();

	/**
	 * The callback when video play finished
	 */
	void onVideoFinished();

	/**
	 * The callback when ad failed to loading
	 *
	 * @param errorCode ad status code
	 * @param message   ad status message
	 */
	void onAdsError(int errorCode, String message);

	/**
	 * The callback when video start play
	 */
	void onVideoStart();

	/**
	 * The callback when user clicks the install button of the landing page.
	 */
	void onLandingPageInstallBtnClicked();

	/**
	 * The callback when user finished some mission.
	 *
	 * You should give the gift to user if the ad support this kind of incentive.
	 */
	void playableAdsIncentive();
}
