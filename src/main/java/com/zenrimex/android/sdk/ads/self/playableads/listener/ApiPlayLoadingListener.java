/*
 * No-op implementation of every APlayLoadingListener callback, so a caller can subclass it and
 * override only the events it cares about while the rest are silently ignored.
 */
package com.zenrimex.android.sdk.ads.self.playableads.listener;

/**
 * A implements of APlayLoadingListener with empty methods.
 * you can extend this for overriding implemented methods when you need.
 */
public class ApiPlayLoadingListener implements APlayLoadingListener {

	@Override
	public void onAdClosed() {

	}

	@Override
	public void onVideoFinished() {

	}

	@Override
	public void onAdsError(int errorCode, String message) {

	}

	@Override
	public void onVideoStart() {

	}

	@Override
	public void onLandingPageInstallBtnClicked() {

	}

	@Override
	public void playableAdsIncentive() {

	}
}
