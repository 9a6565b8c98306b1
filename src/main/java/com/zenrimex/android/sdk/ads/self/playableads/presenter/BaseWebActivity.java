/*
 * Base full-screen host for a playable ad page. onCreate resolves the tag from the launch intent
 * to a cached AdRequest and its AdConfig, builds a black root layout holding the WebView, a
 * centered spinner and a close button, then calls loadContent. Subclasses supply the JavaScript
 * bridge, the page-loaded and close-request reactions, the content loading and an optional top
 * container for the button. A weakly held WebViewClient keeps ad and end pages inside the WebView,
 * sends everything else out, and records access-denied errors that let the back key leave.
 */
package com.zenrimex.android.sdk.ads.self.playableads.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.zenrimex.android.sdk.ads.self.playableads.model.AdCache;
import com.zenrimex.android.sdk.ads.self.playableads.model.AdConfig;
import com.zenrimex.android.sdk.ads.self.playableads.model.AdRequest;
import com.zenrimex.android.sdk.ads.self.playableads.api.PlayableAdCallbacks;
import com.zenrimex.android.sdk.ads.self.playableads.constants.StatusCode;
import com.zenrimex.android.sdk.ads.self.playableads.utils.DebugLog;
import com.zenrimex.android.sdk.ads.self.playableads.utils.PrefsStore;
import com.zenrimex.android.sdk.ads.self.playableads.utils.PrivacyUrlChecker;
import com.zenrimex.android.sdk.ads.self.playableads.utils.SystemUtils;
import com.zenrimex.android.sdk.ads.utils.views.BaseWebView;

import java.lang.ref.WeakReference;

abstract class BaseWebActivity extends Activity {
	WebView webView;
	String tag;
	private float density;
	View loadingView;
	CountDownCloseButton closeButton;
	AdConfig adData;
	FrameLayout rootLayout;
	FrameLayout customContainer;
	/**
	 * Set by the web client when a load error mentions ERR_ACCESS_DENIED; it lets the back key
	 * close the activity after the spinner is gone.
	 */
	private boolean accessDenied;

	/**
	 * The cached request for this tag; it is non-null whenever loadAdData returns a config.
	 */
	private AdRequest session;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		density = getResources().getDisplayMetrics().density;
		adData = loadAdData();
		// A missing intent, an unknown tag or a request without config ends here; tag is still
		// null if the intent was missing.
		if (adData == null) {
			PlayableAdCallbacks.getInstance().dispatch(tag, StatusCode.UNKNOWN);
			finish();
			return;
		}

		session.setType(18);
		// Replaces the intent tag with the one held by the cached request, which all later status
		// dispatches use.
		tag = session.getTag();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				DebugLog.debug("BaseWebActivity", "web contents debugging enable");
				// Remote WebView debugging follows DebugLog.DEBUG instead of always being on.
				WebView.setWebContentsDebuggingEnabled(DebugLog.DEBUG);
			} catch (IllegalArgumentException e) {
				DebugLog.debug("BaseWebActivity", "setWebContentsDebuggingEnabled(true) : ", e);
			}
		}

		ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		rootLayout = new FrameLayout(this);
		rootLayout.setBackgroundColor(Color.BLACK);
		rootLayout.setLayoutParams(layoutParams);

		setupWebView(rootLayout);
		setupLoadingView(rootLayout);
		// A subclass may return a container for the close button; without one the button goes
		// straight onto the root, and being added after the WebView and spinner it draws above
		// them.
		customContainer = createTopContainer();
		if (customContainer == null) {
			setupCloseButton(rootLayout);
		} else {
			setupCloseButton(customContainer);
			rootLayout.addView(customContainer);
		}

		setContentView(rootLayout, layoutParams);
		// Runs last, once webView, loadingView and the bridge exist, since subclasses use them
		// here.
		loadContent();
	}

	private AdConfig loadAdData() {
		Intent intent = getIntent();
		if (intent == null) {
			return null;
		}
		tag = intent.getStringExtra("extra_parc");
		session = AdCache.getInstance().getRequest(tag);
		if (session != null && session.getConfig() != null) {
			return session.getConfig();
		}
		// Reached when the tag has no cached request or the request has no config; session may be
		// null here.
		AdRequest.reportStatus(session, 0);
		return null;
	}

	@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "AddJavascriptInterface"})
	private void setupWebView(ViewGroup root) {
		webView = new BaseWebView(this);
		webView.setVisibility(View.INVISIBLE);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Lets ad media start without a tap; this setter exists only from API 17.
			settings.setMediaPlaybackRequiresUserGesture(false);
		}

		Pair<Object, String> pair = createJsBridge();
		webView.addJavascriptInterface(pair.first, pair.second);

		webView.setWebViewClient(new ActivityWebViewClient(this));
		webView.setWebChromeClient(new ConsoleChromeClient());

		root.addView(webView);
		PrefsStore.getInstance(this).saveString(webView.getSettings().getUserAgentString());
	}

	private void setupLoadingView(ViewGroup root) {
		loadingView = new ProgressBar(this);
		// A 25 dp square; at density 3.0 this is 75 pixels.
		int loadingWH = (int) (25 * density);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(loadingWH, loadingWH);
		lp.gravity = Gravity.CENTER;
		root.addView(loadingView, lp);
	}

	private void setupCloseButton(ViewGroup root) {
		closeButton = new CountDownCloseButton(this, adData.getAdInfo().getCloseButtonConfig());
		closeButton.setVisibility(View.GONE);
		closeButton.setCloseClickedListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks are forwarded to the subclass, which decides how closing works.
				onCloseRequested();
			}
		});

		// The count is the countdown time when countdown mode is on, otherwise the close delay.
		if (adData.isCountDown()) {
			closeButton.setCount(adData.getCountDownTime());
		} else {
			closeButton.setCount(adData.getCloseDelay());
		}

		root.addView(closeButton);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Nothing to re-parent if onCreate returned early before the button was created.
		if (closeButton == null)
			return;
		// A view can have only one parent, so the old container and the button are detached before
		// a fresh container is built for the new configuration.
		if (customContainer != null && customContainer.getParent() instanceof ViewGroup) {
			((ViewGroup) customContainer.getParent()).removeView(customContainer);
		}
		if (closeButton.getParent() instanceof ViewGroup) {
			((ViewGroup) closeButton.getParent()).removeView(closeButton);
		}

		customContainer = createTopContainer();
		if (customContainer == null) {
			rootLayout.addView(closeButton);
		} else {
			customContainer.addView(closeButton);
			rootLayout.addView(customContainer);
		}
	}

	@Override
	public void onBackPressed() {
		// Back is ignored once the page has loaded and hidden the spinner, unless a load error
		// reported access denied.
		if (loadingView.getVisibility() == View.VISIBLE
				|| accessDenied) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// webView is null when onCreate stopped early for missing ad data.
			webView.destroy();
		}
	}

	void handleMraid(WebView webView, String clickUrl) {

	}

	abstract void onCloseRequested();

	@NonNull
	abstract Pair<Object, String> createJsBridge();

	abstract void onPageLoaded(String url);

	protected FrameLayout createTopContainer() {
		return null;
	}

	protected void loadContent() {

	}

	boolean isAdUrl(String url) {
		return !TextUtils.isEmpty(url)
				&& (TextUtils.equals(url, "file://" + adData.getLocalUrl())
				|| TextUtils.equals(url, adData.getRemoteUrl()));
	}

	/**
	 * Same exact matching as isAdUrl, against the end page's local and remote URLs.
	 */
	boolean isEndUrl(String url) {
		return !TextUtils.isEmpty(url)
				&& (TextUtils.equals(url, "file://" + adData.getEndLocalUrl())
				|| TextUtils.equals(url, adData.getEndRemoteUrl()));
	}

	private static class ConsoleChromeClient extends WebChromeClient {
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			super.onConsoleMessage(consoleMessage);
			// Returning true marks the message as handled so WebView does not log it; console
			// output reaches the log only when DebugLog.DEBUG is true.
			return !DebugLog.DEBUG;
		}
	}

	private static class ActivityWebViewClient extends WebViewClient {
		/**
		 * Weak so a WebView that outlives the activity does not keep it alive; every callback
		 * checks for null.
		 */
		private WeakReference<BaseWebActivity> activityRef;

		ActivityWebViewClient(BaseWebActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			BaseWebActivity activity = activityRef.get();
			DebugLog.debug("BaseWebActivity", "onPageFinished: " + activity);
			if (activity == null) {
				return;
			}
			activity.onPageLoaded(url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Privacy URLs are checked first, so they open in the browser before any other routing
			// rule applies.
			if (handlePrivacyUrl(url)) {
				return true;
			}
			BaseWebActivity activity = activityRef.get();
			DebugLog.debug("BaseWebActivity", "shouldOverrideUrlLoading: " + activity);
			if (activity == null) {
				// With the activity gone, navigation is blocked.
				return true;
			}

			// Every branch returns true, so the WebView never navigates on its own: mraid links go
			// to handleMraid, ad and end pages are loaded explicitly into the activity's WebView,
			// and anything else goes to SystemUtils.openMraidUrl.
			if (url.startsWith("mraid")) {
				activity.handleMraid(view, url);
				return true;
			} else if (activity.isAdUrl(url) || activity.isEndUrl(url)) {
				activity.webView.loadUrl(url);
				return true;
			} else {
				SystemUtils.openMraidUrl(activity, url);
				return true;
			}
		}

		@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// Same routing as the string overload, for API 21 and later where the request object
			// carries the URL; here mraid is matched on the parsed scheme.
			if (handlePrivacyUrl(String.valueOf(request.getUrl()))) {
				return true;
			}
			BaseWebActivity activity = activityRef.get();
			DebugLog.debug("BaseWebActivity", "shouldOverrideUrlLoading: " + activity);
			if (activity == null) {
				return true;
			}

			if (TextUtils.equals(request.getUrl().getScheme(), "mraid")) {
				activity.handleMraid(view, request.getUrl().toString());
				return true;
			} else if (activity.isAdUrl(request.getUrl().toString()) || activity.isEndUrl(request.getUrl().toString())) {
				activity.webView.loadUrl(request.getUrl().toString());
				return true;
			} else {
				SystemUtils.openMraidUrl(activity, request.getUrl().toString());
				return true;
			}
		}

		private boolean handlePrivacyUrl(String url) {
			if (!PrivacyUrlChecker.isPrivacyUrl(url)) {
				return false;
			}

			BaseWebActivity activity = activityRef.get();
			DebugLog.debug("BaseWebActivity", "handlePrivacyUrl: " + activity);
			if (activity == null) {
				return false;
			}
			SystemUtils.openInBrowser(activity, url);
			return true;
		}

		@Override
		public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
			BaseWebActivity activity = activityRef.get();
			DebugLog.debug("BaseWebActivity", "onReceivedSslError: " + error + "; activity: " + activity);
			if (activity == null) {
				return;
			}

			String message = "SSL Certificate error.";
			// Picks a specific message for the four known primary errors; any other error keeps
			// the generic text.
			switch (error.getPrimaryError()) {
				case SslError.SSL_UNTRUSTED:
					message = "The certificate authority is not trusted.";
					break;
				case SslError.SSL_EXPIRED:
					message = "The certificate has expired.";
					break;
				case SslError.SSL_IDMISMATCH:
					message = "The certificate Hostname mismatch.";
					break;
				case SslError.SSL_NOTYETVALID:
					message = "The certificate is not yet valid.";
					break;
				default:
					break;
			}

			message += " The page will not be loaded.";

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("SSL Certificate Error");
			builder.setMessage(message);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Both buttons cancel the handler, so a page with a certificate error is never
					// loaded whichever button is chosen.
					handler.cancel();
				}
			});
			builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					handler.cancel();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			BaseWebActivity activity = activityRef.get();
			DebugLog.debug("BaseWebActivity", "onReceivedError: " + error + "; activity: " + activity);
			if (activity == null) {
				return;
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (error.getDescription() != null) {
					// Each reported error overwrites the flag, so a later error without that text
					// clears it again; getDescription needs API 23.
					activity.accessDenied = error.getDescription().toString().contains("ERR_ACCESS_DENIED");
				}
			}
		}
	}
}
