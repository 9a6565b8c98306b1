/*
 * Shows a cached playable ad in a full-screen WebView and turns page and JavaScript events into
 * status codes dispatched through PlayableAdCallbacks under the ad's tag. launch checks that
 * AdCache holds a request for the tag and starts the activity with it; the base class reads the
 * tag back, builds the views and calls loadContent. A finished page reports video start, and
 * onDestroy dispatches a close only when the page has not already reported one.
 */
package com.zenrimex.android.sdk.ads.self.playableads.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.zenrimex.android.sdk.ads.self.playableads.api.PlayableAdCallbacks;
import com.zenrimex.android.sdk.ads.self.playableads.model.AdCache;
import com.zenrimex.android.sdk.ads.self.playableads.constants.StatusCode;
import com.zenrimex.android.sdk.ads.self.playableads.utils.DebugLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;

public class APIAdActivity extends BaseWebActivity {
	/**
	 * Weak so this static field never keeps a finished activity alive; it points at the most
	 * recently created instance.
	 */
	public static WeakReference<APIAdActivity> instance = new WeakReference<>(null);
	boolean closed = false;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = new WeakReference<>(this);
	}

	@Override
	protected void loadContent() {
		loadingView.setVisibility(View.VISIBLE);
		// Prefers the local copy of the ad when a local path is set, otherwise loads the remote
		// URL.
		if (TextUtils.isEmpty(adData.getLocalUrl())) {
			webView.loadUrl(adData.getRemoteUrl());
		} else {
			webView.loadUrl("file://" + adData.getLocalUrl());
		}
		webView.addJavascriptInterface(this, "CallAppObject");
	}

	@Override
	void onPageLoaded(String url) {
		loadingView.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
		// Runs whenever the WebView client reports a finished page.
		PlayableAdCallbacks.getInstance().dispatch(this.tag, StatusCode.PRESENT_VIDEO_START);
	}

	@JavascriptInterface
	public void setWebViewScrollEnabled(final boolean isWebViewScrollEnabled) {
		// JavaScript interface calls arrive off the main thread, so the view change is posted to
		// the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Looked up by name at runtime; if the class or method is absent, the
					// reflection exceptions are ignored and the call does nothing.
					Class<?> clazz = Class.forName("com.zenrimex.android.sdk.ads.self.ui.d");
					if (clazz.isInstance(webView)) {
						clazz.getMethod("setScrollEnabled", boolean.class).invoke(webView, isWebViewScrollEnabled);
					}
				} catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ignore){
				}
			}
		});
	}

	@Override
	void onCloseRequested() {

	}

	private void notifyClosed() {
		// Set before dispatching so onDestroy, which runs after finish, does not report a second
		// close.
		closed = true;
		PlayableAdCallbacks.getInstance().dispatch(this.tag, StatusCode.PRESENT_AD_CLOSED);
	}

	@NonNull
	@Override
	Pair<Object, String> createJsBridge() {
		return new Pair<>(new JsBridge(), "GALROVELAds");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!closed) {
			notifyClosed();
		}
	}

	public synchronized static void launch(Context context,String tag) {
		if (AdCache.getInstance().getRequest(tag) == null) {
			DebugLog.error("APIAdActivity", "error: not cached the tag");
			return ;
		}

		Intent intent = new Intent(context, APIAdActivity.class);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		Bundle bundle = new Bundle();
		// Same extra key that BaseWebActivity reads in loadAdData to find the cached request.
		bundle.putString("extra_parc", tag);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}




	private class JsBridge {
		@JavascriptInterface
		public void onCloseSelected() {
			Log.d("APIAdActivity", "onCloseSelected: ");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					notifyClosed();
					finish();
				}
			});
		}

		@JavascriptInterface
		public void onInstallSelected() {
			Log.d("APIAdActivity", "onInstallSelected: ");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					PlayableAdCallbacks.getInstance().dispatch(tag, StatusCode.PRESENT_LANDING_PAGE_INSTALL_BTN_CLICKED);
				}
			});
		}
	}
}
