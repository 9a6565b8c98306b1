/*
 * Loads interstitial ads for one slot in rounds. Each round fetches or reuses a server
 * configuration, builds a ProviderFrequency from it, and tries its provider groups one at a time
 * until a layer reports prepared or no groups are left. All layers in a group load together. The
 * controller moves to the next group only when the group scan has finished and every pending layer
 * has failed, or when the group timeout fires. The first prepared layer ends the round;
 * showInterstitial and isReady later look for it among the frequency's old providers. Timing runs
 * through messages on a main-looper handler, and these are ignored or removed once the ad is
 * stopped or destroyed.
 */
package com.zenrimex.android.sdk.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zenrimex.android.sdk.ads.beans.AdListBean;
import com.zenrimex.android.sdk.ads.beans.YumiGlobalBean;
import com.zenrimex.android.sdk.ads.beans.YumiProviderBean;
import com.zenrimex.android.sdk.ads.beans.YumiResultBean;
import com.zenrimex.android.sdk.ads.common.AdConfig;
import com.zenrimex.android.sdk.ads.common.LogReporter;
import com.zenrimex.android.sdk.ads.layer.YumiBaseInterstitialLayer;
import com.zenrimex.android.sdk.ads.listener.IYumiActivityLifecycleListener;
import com.zenrimex.android.sdk.ads.listener.InnerAdListener;
import com.zenrimex.android.sdk.ads.manager.LayerFactory;
import com.zenrimex.android.sdk.ads.manager.SlotManager;
import com.zenrimex.android.sdk.ads.publish.AdError;
import com.zenrimex.android.sdk.ads.publish.enumbean.AdType;
import com.zenrimex.android.sdk.ads.publish.enumbean.LayerErrorCode;
import com.zenrimex.android.sdk.ads.publish.enumbean.RoundStatus;
import com.zenrimex.android.sdk.ads.publish.listener.IYumiInterstitialListener;
import com.zenrimex.android.sdk.ads.request.MediaRequest;
import com.zenrimex.android.sdk.ads.request.RetryAfterError;
import com.zenrimex.android.sdk.ads.utils.AdReportUtils;
import com.zenrimex.android.sdk.ads.utils.GalrovelDebug;
import com.zenrimex.android.sdk.ads.utils.collection.CollectionUtils;
import com.zenrimex.android.sdk.ads.utils.volley.VolleyError;
import com.zenrimex.android.sdk.ads.utils.volley.Response;
import com.zenrimex.android.sdk.ads.utils.activity.ActivityRegistry;
import com.zenrimex.android.sdk.ads.utils.network.NetworkUtils;
import com.zenrimex.android.sdk.ads.utils.provider.AdProviderInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The fields below are shared by the layer callbacks, the handler messages and the public entry
 * points. The stopped and destroyed flags are the first thing each callback checks.
 */
public final class YumiInterstitialController extends BaseAdController {

	/**
	 * Receives the prepared, failed, exposure, click, close and playback events. When it is null,
	 * those events are dropped without notice.
	 */
	private IYumiInterstitialListener interstitialListener;
	/**
	 * Both this and channelId default to empty and are trimmed by their setters. They are sent
	 * with the config request, stored in each provider's global bean, and attached to merged
	 * reports.
	 */
	private String versionName = "";
	private String channelId = "";

	/**
	 * loadLayer adds each layer it creates here, so that destroyLayers can send every one of them
	 * onActivityDestroy. The set is cleared afterwards.
	 */
	private Set<IYumiActivityLifecycleListener> lifecycleListeners = new HashSet<IYumiActivityLifecycleListener>();

	/**
	 * One callback object is passed to every layer. Each of its methods filters out late or stale
	 * events before it touches controller state.
	 */
	private final InnerAdListener providerListener;
	/**
	 * Holds the layer being shown or about to be shown. handleBackPressed delegates to it, and
	 * onLayerClosed clears it.
	 */
	private YumiBaseInterstitialLayer currentLayer;
	/**
	 * Set by stopAd, which runs both on destroy and when the configuration asks to stop
	 * requesting. No code in this class sets it back to false.
	 */
	private boolean isAdStopped = false;
	private boolean isAdDestroyed = false;
	/**
	 * Set by the first accepted prepared event of a round and cleared when a new configuration is
	 * applied, so the listener hears onInterstitialPrepared at most once per round.
	 */
	private boolean hitPreparedCallback;
	/**
	 * Set once checkCurrentGroup has scanned the group without finding a prepared layer.
	 * requestNextGroup clears it before each group.
	 */
	private boolean finishRequest;
	/**
	 * Sent with MediaRequest. It starts at 1 and becomes 0 after the first configuration that is
	 * not local.
	 */
	private int requestMode = 1;
	/**
	 * Holds the ordered provider groups for the current round. It is null until the first
	 * configuration is applied, and most entry points return early while it is null.
	 */
	private ProviderFrequency frequency;
	/**
	 * Holds ROUND_RUNNING while groups are being tried, ROUND_END_FILLED once a layer is prepared
	 * (this blocks further groups), ROUND_END_NOFILL when the groups run out, and ROUND_IDLE at
	 * the start of requestConfig.
	 */
	private RoundStatus roundStatus = RoundStatus.ROUND_IDLE;

	/**
	 * Bound to the main looper, so requestConfig and expiry handling run on the UI thread
	 * whichever thread scheduled them.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Drops messages that were already queued when the ad was stopped or destroyed, in
			// addition to what cancelAllMessages removes.
			if (isAdDestroyed || isAdStopped) {
				return;
			}
			// 4: 下一轮请求, 6: 头部竞价素材过期
			switch (msg.what) {
			case 4:
				requestConfig();
				break;
			case 6:
				YumiProviderBean provider = (YumiProviderBean) msg.obj;
				// For a header-bid provider, the loss URL is pinged before the expired provider is
				// dropped.
				if (provider.getIsHeaderBid() == 1) {
					AdReportUtils.sendTrack(activity, provider.getLurl());
				}
				onProviderExpired(provider, AdType.TYPE_INTERSTITIAL);
				// Expiry restarts the whole round through the configuration step, so a fresh ad is
				// loaded in place of the stale one.
				requestConfig();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Holds the providers whose layers were loaded in the current group and have not yet failed.
	 * It is cleared at the start of each group and drained by onLayerPreparedFailed. Layers that
	 * report skipRecord are never added.
	 */
	@NonNull
	private Set<Object> pendingProviders = new HashSet<Object>();

	public YumiInterstitialController(Activity activity, String slotID, boolean isAutoRequest) {
		super(activity, slotID, isAutoRequest);
		// The activity is registered with ActivityRegistry before the shared layer listener is
		// built.
		ActivityRegistry.register(activity);

		providerListener = new InnerAdListener() {

			// Ignores failures from providers outside the current group. Removing the provider
			// from pendingProviders moves on to the next group only once checkCurrentGroup has
			// finished its scan. Example: a group of two loads both layers and the scan finds
			// neither prepared, so finishRequest becomes true; the second failure then empties the
			// set and calls requestNextGroup.
			@Override
			public void onLayerPreparedFailed(YumiProviderBean provider, AdType type, AdError reason) {
				if (isAdDestroyed || isAdStopped) {
					GalrovelDebug.d("YumiInterstitial", "onLayerPreparedFailed: ad is stopped or destroyed");
					return;
				}

				if (!frequency.getCurrentGroup().contains(provider)) {
					return;
				}

				if (provider.getIsHeaderBid() == 1) {
					markHeaderBidFailed(provider.getProviderID());
				}

				appendErrorMessage(reason.getErrorMessage());

				pendingProviders.remove(provider);

				if (pendingProviders.isEmpty() && finishRequest) {
					requestNextGroup();
				}
			}

			// Drops a prepared event when isTimeout is set, when this round already saw a prepared
			// event, or when the provider is outside the current group. An accepted event resets
			// the timeouts and then reaches the controller's onLayerPrepared.
			@Override
			public void onLayerPrepared(YumiProviderBean provider, AdType type) {
				if (isAdDestroyed || isAdStopped) {
					GalrovelDebug.d("YumiInterstitial", "onLayerPrepared: ad is stopped or destroyed");
					return;
				}

				if (isTimeout || hitPreparedCallback || !frequency.getCurrentGroup().contains(provider)) {
					GalrovelDebug.d("YumiInterstitial", "onLayerPrepared: isTimeout \uff1a" + isTimeout + ", hitPreparedCallback : "
							+ hitPreparedCallback + ",provider contains : " + !frequency.getCurrentGroup().contains(provider));
					return;// 超时、重复回调都需要屏蔽
				}

				resetTimeouts();

				YumiInterstitialController.this.onLayerPrepared(provider);
			}

			@Override
			public void onLayerExposure(YumiProviderBean provider, AdType type) {
				if (isAdDestroyed || isAdStopped) {
					GalrovelDebug.d("YumiInterstitial", "onLayerExposure: ad is stopped or destroyed");
					return;
				}
				if (interstitialListener != null) {
					interstitialListener.onInterstitialExposure();
				}
			}

			// Forwards the exposure failure. In auto mode it also schedules a new round at once,
			// because the prepared ad could not be used.
			@Override
			public void onLayerExposureFailed(YumiProviderBean provider, AdType type, AdError reason) {
				if (isAdDestroyed || isAdStopped) {
					GalrovelDebug.d("YumiInterstitial", "onLayerExposureFailed: ad is stopped or destroyed");
					return;
				}

				if (interstitialListener != null) {
					interstitialListener.onInterstitialExposureFailed(reason);
				}

				if (isAutoRequest()) {
					scheduleNextRequest(0);// 展示失败，要继续下一轮请求
				}
			}

			@Override
			public void onLayerClicked(YumiProviderBean provider, AdType type, float x, float y) {

				if (isAdDestroyed || isAdStopped) {
					GalrovelDebug.d("YumiInterstitial", "onLayerClicked: ad is stopped or destroyed");
					return;
				}

				if (interstitialListener != null) {
					interstitialListener.onInterstitialClicked();
				}
			}

			// Clearing currentLayer makes handleBackPressed return false after the ad closes. In
			// auto mode the next round is then queued with no delay.
			@Override
			public void onLayerClosed(YumiProviderBean provider, AdType type, boolean isCompleted) {
				if (isAdDestroyed || isAdStopped) {
					GalrovelDebug.d("YumiInterstitial", "onLayerClosed: ad is stopped or destroyed");
					return;
				}

				if (interstitialListener != null) {
					interstitialListener.onInterstitialClosed();
				}

				currentLayer = null;

				if (isAutoRequest()) {// 开始下一轮请求
					scheduleNextRequest(0);
				}
			}

			@Override
			public void onLayerStartPlaying(YumiProviderBean provider, AdType type) {
				if (isAdDestroyed || isAdStopped) {
					GalrovelDebug.d("YumiInterstitial", "onLayerStartPlaying: ad is stopped or destroyed");
					return;
				}

				if (interstitialListener != null) {
					interstitialListener.onInterstitialStartPlaying();
				}
			}
		};
	}

	/**
	 * Starts loading one provider. The provider first gets a global bean with the configuration,
	 * slot, channel and version. If the factory returns no layer, the provider is removed from the
	 * frequency and nothing is tracked. Otherwise the layer is tracked as pending (unless it
	 * reports skipRecord), registered for lifecycle teardown, and prepared with the layer tracker.
	 */
	private void loadLayer(YumiProviderBean provider) {
		if (isAdStopped) {
			GalrovelDebug.d("YumiInterstitial", "request interstitial layer in stopAD", true);
			return;
		}
		YumiGlobalBean global = new YumiGlobalBean(getConfigResult(), slotId, channelId, versionName);
		provider.setGlobal(global);

		YumiBaseInterstitialLayer layer = LayerFactory.getInstance().createLayer(context, provider, providerListener);

		if (layer == null) {
			GalrovelDebug.e("YumiInterstitial", "adapter is null, check reflect exception", true);
			frequency.removeProvider(provider);
			return;
		}

		layer.setControl(YumiInterstitialController.this);
		if (!layer.skipRecord()) {
			pendingProviders.add(provider);
		}
		lifecycleListeners.add(layer);
		layer.prepareInterstitialLayer(getLayerTracker());
	}

	/**
	 * Starts a round. It resets the status to idle and, unless the ad is stopped, either reuses
	 * the cached configuration or fetches one through requestQueue. Both paths stop the ad if the
	 * configuration says so and report its log URL. For a configuration that is not local, they
	 * pass the old frequency's ready providers to prepareProvider. They then clear the prepared
	 * flag, reset the round and build a new frequency. Only the network path also caches the
	 * response.
	 */
	private void requestConfig() {
		GalrovelDebug.i("YumiInterstitial", "interstitial request service slotID " + slotId + " " + "channelID " + channelId + " versionName " + versionName, true);
		roundStatus = RoundStatus.ROUND_IDLE;
		if (isAdStopped) {
			GalrovelDebug.i("YumiInterstitial", "requestConfigFromServer: ad is stopped");
			return;
		}
		if (getConfigResult() != null) {
			setConfigResult(getConfigResult());
			if (getConfigResult().isStopRequest()) {// isStopRequest 命中停止请求的策略
				stopAd();
				return;
			}
			String adSourceUrl = getConfigResult().getLogUrl();// 请求SDK广告源日志上报
			if (!TextUtils.isEmpty(adSourceUrl)) {
				LogReporter.report(adSourceUrl);
			}
			if (!getConfigResult().getIsLocalConfig()) {
				requestMode = 0;
				// Ready providers come from the previous frequency, so they must be handled here,
				// before createFrequency replaces it.
				if (frequency != null) {
					Collection<YumiProviderBean> readyProviders = frequency.getReadyProviders();
					for (YumiProviderBean provider : readyProviders) {
						prepareProvider(provider, AdType.TYPE_INTERSTITIAL);
					}
				}
			}
			hitPreparedCallback = false;
			resetRound();
			createFrequency();
			AdConfig.doubleConfirm = getConfigResult().getDoubleConfirm() == 1;// 获取当前规则否为双确认
		} else {
			AdProviderInfo data = createProviderInfo(LayerFactory.getInstance(), AdType.TYPE_INTERSTITIAL);
			MediaRequest.MediaRequestParams mediaRequestParams = new MediaRequest.MediaRequestParams(activity, slotId, AdType.TYPE_INTERSTITIAL, channelId, versionName, data, requestMode);
			MediaRequest request = new MediaRequest(mediaRequestParams, new Response.Listener<YumiResultBean>() {
				@Override
				public void onResponse(YumiResultBean response) {
					setConfigResult(response);

					if (response.isStopRequest()) {// isStopRequest 命中停止请求的策略
						stopAd();
						return;
					}
					String adSourceUrl = response.getLogUrl();// 请求SDK广告源日志上报
					if (!TextUtils.isEmpty(adSourceUrl)) {
						LogReporter.report(adSourceUrl);
					}
					if (!response.getIsLocalConfig()) {
						requestMode = 0;
						if (frequency != null) {
							Collection<YumiProviderBean> readyProviders = frequency.getReadyProviders();
							for (YumiProviderBean provider : readyProviders) {
								prepareProvider(provider, AdType.TYPE_INTERSTITIAL);
							}
						}
					}
					hitPreparedCallback = false;
					cacheConfigResult(response);
					resetRound();
					createFrequency();
					AdConfig.doubleConfirm = response.getDoubleConfirm() == 1;// 获取当前规则否为双确认
				}

			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// On failure the round is retried after 30 seconds, or after the server's
					// retry-after value: 5 seconds becomes a 5000 ms delay.
					int second = 30;
					if (error instanceof RetryAfterError) {
						second = ((RetryAfterError) error).getRetryAfterSeconds();
					}
					scheduleNextRequest(second * 1000);
				}
			});
			// The tag lets destroy cancel this request through requestQueue.cancelAll(this).
			request.setTag(YumiInterstitialController.this);
			requestQueue.add(request);
		}
	}

	/**
	 * Moves to the next provider group of the current frequency. With no network it reschedules a
	 * full round in 10 * 60 * 1000 = 600000 ms. It does nothing if the ad is stopped, the
	 * frequency is missing or the round is already filled.
	 */
	private void requestNextGroup() {
		try {
			if (!NetworkUtils.isNetworkAvailable(context)) {
				GalrovelDebug.d("YumiInterstitial", "requestNextGroup not have avaliable network", true);
				scheduleNextRequest(10 * 60 * 1000);
				return;
			}
			if (isAdStopped) {
				GalrovelDebug.d("YumiInterstitial", "requestNextGroup isAdStopped", true);
				return;
			}
			if (frequency == null) {
				GalrovelDebug.e("YumiInterstitial", "frequency is null check the local config");
				return;
			}

			if (roundStatus == RoundStatus.ROUND_END_FILLED) {
				GalrovelDebug.w("YumiInterstitial", "interstitial is prepared,not request next group", true);
				return;
			}

			try {
				// 每次请求前 都重新初始化超时数据
				resetTimeouts();

				finishRequest = false;
				pendingProviders.clear();
				final ArrayList<YumiProviderBean> oldProviders = new ArrayList<YumiProviderBean>(frequency.getNextGroup());
				// No group left, so the round ends as no-fill. In auto mode a new round is queued
				// after getRoundDelay when shouldDelayRound allows it. A "round" failure record is
				// reported, and the listener gets ERROR_NO_FILL with the collected no-fill
				// message.
				if (oldProviders.isEmpty()) {
					if (isAutoRequest()) {// 开始下一轮请求
						cancelNextRequest();
						if (shouldDelayRound()) {
							mainHandler.sendEmptyMessageDelayed(4, getRoundDelay());
						}
						GalrovelDebug.e("YumiInterstitial",
								"requestNextGroup interstitial next group is empty, delayed request next round", true);
					}

					AdListBean record = new AdListBean(AdType.TYPE_INTERSTITIAL.getType(), "round",
							LayerErrorCode.CODE_FAILED.getCode(), "SDK", "", "", "", "", null);
					List<AdListBean> records = new ArrayList<AdListBean>();
					records.add(record);
					reportMergeEvent(records);

					if (interstitialListener != null) {
						AdError adError = new AdError(LayerErrorCode.ERROR_NO_FILL);
						adError.setErrorMessage(getNoFillMessage());
						interstitialListener.onInterstitialPreparedFailed(adError);
					}

					cancelTimeoutCheck();
					roundStatus = RoundStatus.ROUND_END_NOFILL;
					return;
				}
				// Loading is posted to the main handler, so a stop or cancelAllMessages before it
				// runs removes it. The group timeout uses the first provider's outTime, and
				// checkCurrentGroup then picks up any layer that is already prepared.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						for (YumiProviderBean provider : oldProviders) {
							loadLayer(provider);
						}

						// 取第一个平台的超时时间作为本组的超时时间
						onGroupResponseTimeoutDelay(oldProviders.get(0).getOutTime());
						checkCurrentGroup();
					}
				});
			} catch (Exception e) {
				GalrovelDebug.e("YumiInterstitial", e.getMessage(), e, true);
			}
		} catch (Exception e) {
			GalrovelDebug.e("YumiInterstitial", e.getMessage(), e, true);
		}
	}

	/**
	 * Builds a new frequency from the current configuration and marks the round running. It clears
	 * every queued message, including a pending next round or expiry timer, before trying the
	 * first group.
	 */
	private void createFrequency() {
		if (getConfigResult() == null) {
			GalrovelDebug.e("YumiInterstitial", "createFrequency: config is null");
			return;
		}
		roundStatus = RoundStatus.ROUND_RUNNING;
		frequency = new ProviderFrequency(getConfigResult());
		resetTimeouts();
		cancelAllMessages();
		requestNextGroup();
	}

	/**
	 * Set the channel parameter.
	 * 
	 * @param channelID
	 *            user custom channel
	 */
	public final void setChannelId(String channelID) {
		// A null channel becomes empty, and surrounding whitespace is trimmed.
		channelId = channelID != null ? channelID.trim() : "";
	}

	/**
	 * Set the version parameter.
	 * 
	 * @param version
	 *            User-defined version number
	 */
	public final void setVersionName(String version) {
		versionName = version != null ? version.trim() : "";
	}

	/**
	 * Register an {@link IYumiInterstitialListener} to listen for events during
	 * an interstitial lifecycle.
	 * 
	 * @param listener
	 *            The {@code IYumiInterstitialListener} to register.
	 * @see IYumiInterstitialListener
	 */
	public final void setInterstitialListener(IYumiInterstitialListener listener) {
		interstitialListener = listener;
	}

	/**
	 * With no configuration yet, the call fetches one, or gives up if slotId is empty. After that,
	 * in manual mode it queues an immediate new round. In auto mode it only logs, because rounds
	 * restart themselves on close, exposure failure and expiry.
	 */
	public final void loadInterstitial() {
		if (getConfigResult() == null) {
			if (TextUtils.isEmpty(slotId)) {
				GalrovelDebug.e("YumiInterstitial", " slotID can not be null", true);
				return;
			}
			requestConfig();
		} else if (isAutoRequest()) {
			GalrovelDebug.e("YumiInterstitial", "Cannot invoke this method on auto mode!", true);
		} else
			scheduleNextRequest(0);
	}

	/**
	 * Scans the old providers in order and shows the first layer that reports prepared. Each
	 * unprepared layer adds a request record and a failed response record. If none is shown, the
	 * records are reported and onInterstitialPreparedFailed gets "Interstitial showing failed.".
	 * The early returns inside the try skip that final report. The exception path clears isError
	 * so the failure is reported once, with the exception text.
	 */
	public final void showInterstitial() {
		boolean isError = true;
		try {
			if (isAdStopped) {
				GalrovelDebug.w("YumiInterstitial", "interstitial is Stop", true);
				reportFailure("interstitial is Stop");
				return;
			}
			if (frequency == null) {
				GalrovelDebug.w("YumiInterstitial", "interstitial frequency is null  check the local config", true);
				reportFailure("interstitial frequency is null, check the local config");
				return;
			}

			if (frequency.getOldProviders().isEmpty()) {
				GalrovelDebug.w("YumiInterstitial", "Interstitial showing failed, has no available ad.", true);
				reportFailure("Interstitial showing failed, has no available ad.");
				return;
			}

			List<YumiProviderBean> oldProviders = frequency.getOldProviders();

			List<AdListBean> records = new ArrayList<AdListBean>();

			for (YumiProviderBean nextProvider : oldProviders) {
				if (nextProvider != null) {
					YumiBaseInterstitialLayer layer = LayerFactory.getInstance().findLayer(nextProvider);
					if (layer == null) {
						continue;
					}
					if (layer.isInterstitialPrepared()) {
						GalrovelDebug.d("YumiInterstitial", nextProvider.getProviderName() + " is Prepared and showInterstitial", true);
						// Removes queued messages before showing, including a queued next round
						// and the header-bid expiry timer of the ad being shown.
						cancelAllMessages();
						currentLayer = layer;
						layer.showInterstitialLayer(context);
						// 上报剩下未填充的里没有上报过的 pingback
						if (nextProvider.getIsHeaderBid() != 1 && frequency != null
								&& CollectionUtils.isNotEmpty(frequency.getReadyProviders())) {
							for (YumiProviderBean provider : frequency.getReadyProviders()) {
								if (!getReportedProviderIds().contains(provider.getProviderID())) {
									AdReportUtils.sendTrack(activity, provider.getLurl());
								}
							}
						}
						appendRecord(records, AdType.TYPE_INTERSTITIAL, "request", layer.getProvider(), layer.getPid());
						appendRecord(records, AdType.TYPE_INTERSTITIAL, "response", LayerErrorCode.CODE_SUCCESS, layer.getProvider(), layer.getPid());
						reportMergeEvent(records);
						return;
					} else {
						appendRecord(records, AdType.TYPE_INTERSTITIAL, "request", layer.getProvider(), layer.getPid());
						appendRecord(records, AdType.TYPE_INTERSTITIAL, "response", LayerErrorCode.CODE_FAILED, layer.getProvider(), layer.getPid());
					}
				} else {
					if (interstitialListener != null) {
						interstitialListener.onInterstitialExposureFailed(new AdError(LayerErrorCode.ERROR_FAILED_TO_SHOW));
					}
					GalrovelDebug.d("YumiInterstitial", " showInterstitial nextProvider is null", true);
				}
			}
			reportMergeEvent(records);
		} catch (Exception e) {
			GalrovelDebug.e("YumiInterstitial", "showInterstitial error", e, true);
			reportFailure("Exception: " + e);
			isError = false;
		}
		if (isError) {
			reportFailure("Interstitial showing failed.");
		}
	}

	/**
	 * Show failures reach the app through onInterstitialPreparedFailed with CODE_FAILED and the
	 * given message. Without a listener, nothing is reported.
	 */
	private void reportFailure(String errMsg) {
		if (interstitialListener == null) {
			return;
		}
		AdError error = new AdError(LayerErrorCode.CODE_FAILED);
		error.setErrorMessage(errMsg);
		interstitialListener.onInterstitialPreparedFailed(error);
	}

	/**
	 * Return whether the interstitial is ready to be shown.
	 * 
	 * @return boolean reference to whether interstitial is ready
	 */
	public synchronized boolean isReady() {
		// Returns true for the first old provider whose layer is prepared. It cancels a queued
		// next round so that this ad is not replaced. If the round is not yet filled, it posts
		// onLayerPrepared to the main thread so the round can be marked filled. Every layer
		// checked adds a success or failure record.
		try {
			if (isAdStopped) {
				GalrovelDebug.w("YumiInterstitial", "interstitial is Stop", true);
				return false;
			}
			if (frequency == null) {// frequency 未初始化或者释放了
				GalrovelDebug.w("YumiInterstitial", "isReady frequency is null", true);
				return false;
			}

			List<YumiProviderBean> oldProviders = frequency.getOldProviders();
			if (oldProviders.isEmpty()) {
				GalrovelDebug.w("YumiInterstitial", "interstitial isReady old providers is empty.", true);
				return false;
			}

			List<AdListBean> records = new ArrayList<AdListBean>();

			for (YumiProviderBean nextProvider : oldProviders) {
				final YumiBaseInterstitialLayer layer = LayerFactory.getInstance().findLayer(nextProvider);
				if (layer == null) {
					continue;
				}
				if (layer.isInterstitialPrepared()) {
					GalrovelDebug.d("YumiInterstitial", "interstitial isReady is return true :" + layer.getProvider().getProviderID(), true);
					cancelNextRequest();
					appendRecord(records, AdType.TYPE_INTERSTITIAL, LayerErrorCode.CODE_SUCCESS, layer.getProvider(), layer.getPid());
					reportMergeEvent(records);
					if (roundStatus != RoundStatus.ROUND_END_FILLED) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								onLayerPrepared(layer.getProvider());
							}
						});// 主线程执行
					}
					return true;
				} else {
					appendRecord(records, AdType.TYPE_INTERSTITIAL, LayerErrorCode.CODE_FAILED, layer.getProvider(), layer.getPid());
					GalrovelDebug.d("YumiInterstitial", "interstitial isReady is return by:" + nextProvider.getProviderName(), true);
				}
			}
			reportMergeEvent(records);
		} catch (Exception e) {
			GalrovelDebug.e("YumiInterstitial", "interstitial  isReady method error", e, true);
		}
		GalrovelDebug.d("YumiInterstitial", "interstitial isReady is return false", true);
		return false;
	}

	/**
	 * isAdDestroyed is set before stopAd, so callbacks during teardown are ignored. Network
	 * requests tagged with this controller are cancelled, and the slot and the factory's layers
	 * are cleared.
	 */
	@Override
	public final void destroy() {
		super.destroy();
		isAdDestroyed = true;
		stopAd();
		requestQueue.cancelAll(this);
		cancelAllMessages();
		SlotManager.clearSlot(slotId);
		LayerFactory.getInstance().clear();
	}

	/**
	 * Used both for a server stop request and for destroy. Afterwards the listener callbacks,
	 * handler messages, loadLayer and requestConfig all return early.
	 */
	private void stopAd() {
		isAdStopped = true;
		GalrovelDebug.i("YumiInterstitial", "yumi interstitial stopAD ", true);

		cancelAllMessages();
		destroyLayers();
	}

	/**
	 * Every registered layer receives onActivityDestroy, and the registry is then emptied, so
	 * repeated calls do nothing.
	 */
	private void destroyLayers() {
		for (IYumiActivityLifecycleListener listener : lifecycleListeners) {
			listener.onActivityDestroy();
		}
		lifecycleListeners.clear();
	}

	/**
	 * Returns true only when a layer is current and it consumes the back press itself.
	 */
	public final boolean handleBackPressed() {
		return currentLayer != null && currentLayer.onActivityBackPressed();
	}

	/**
	 * 检测当前组中是否已有准备好的广告，没有则请求下一组
	 */
	private void checkCurrentGroup() {
		try {
			if (isAdStopped) {
				GalrovelDebug.w("YumiInterstitial", "interstitial check is Stop", true);
				return;
			}
			if (frequency == null) {
				GalrovelDebug.w("YumiInterstitial", "interstitial frequency is null", true);
				return;
			}

			// A group with no providers left moves straight on to the next one.
			if (frequency.isCurrentGroupEmpty()) {
				GalrovelDebug.d("YumiInterstitial", "interstitial check currentGroup is null", true);
				requestNextGroup();
				return;
			}

			List<YumiProviderBean> providers = frequency.getCurrentGroup();
			List<AdListBean> records = new ArrayList<AdListBean>();

			for (YumiProviderBean nextProvider : providers) {
				if (nextProvider == null) {
					GalrovelDebug.d("YumiInterstitial", "interstitial check nextProvider is null", true);
					continue;
				}

				YumiBaseInterstitialLayer layer = LayerFactory.getInstance().findLayer(nextProvider);
				if (layer == null) {
					continue;
				}
				// The first prepared layer goes through providerListener, so the same checks on
				// timeout, duplicates and group membership apply as for a layer callback.
				if (layer.isInterstitialPrepared()) {
					GalrovelDebug.d("YumiInterstitial", "interstitial check is return true :" + layer.getProvider().getProviderID(), true);
					cancelNextRequest();

					resetTimeouts();

					appendRecord(records, AdType.TYPE_INTERSTITIAL, "groupRequest", layer.getProvider(), layer.getPid());
					appendRecord(records, AdType.TYPE_INTERSTITIAL, "groupResponse", LayerErrorCode.CODE_SUCCESS, layer.getProvider(), layer.getPid());
					reportMergeEvent(records);
					if (providerListener != null) {
						providerListener.onLayerPrepared(nextProvider, AdType.TYPE_INTERSTITIAL);
					}
					return;
				} else {
					appendRecord(records, AdType.TYPE_INTERSTITIAL, "groupRequest", layer.getProvider(), layer.getPid());
					appendRecord(records, AdType.TYPE_INTERSTITIAL, "groupResponse", LayerErrorCode.CODE_FAILED, layer.getProvider(), layer.getPid());
					GalrovelDebug.d("YumiInterstitial", "interstitial check is return false by:" + nextProvider.getProviderName(), true);
				}
			}

			reportMergeEvent(records);
			// Before this point, failure callbacks only shrink pendingProviders. From here on, the
			// last failure triggers requestNextGroup, and if every pending layer has already
			// failed the next group is requested directly. The exception path does the same so the
			// round keeps moving.
			finishRequest = true;
			if (pendingProviders.isEmpty()) {
				requestNextGroup();
			}
		} catch (Exception e) {
			GalrovelDebug.e("YumiInterstitial", "interstitial check method error", e, true);
			finishRequest = true;
			if (pendingProviders.isEmpty()) {
				requestNextGroup();
			}
		}
		GalrovelDebug.d("YumiInterstitial", "interstitial check is return false", true);
	}

	/**
	 * Sends a batch of records. It does nothing for an empty list or while no configuration
	 * exists, because the configuration supplies the app, developer and config ids. Exceptions are
	 * logged rather than propagated.
	 */
	private void reportMergeEvent(List<AdListBean> records) {
		try {
			GalrovelDebug.d("YumiInterstitial", "interstitial reportMergeEvent", true);
			if (records.isEmpty()) {
				GalrovelDebug.d("YumiInterstitial", "interstitial reportMergeEvent is null", true);
				return;
			}

			if (getConfigResult() == null) {
				GalrovelDebug.d("YumiInterstitial", "interstitial reportMergeEvent failed ,getConfigResult is null", true);
				return;
			}
			AdReportUtils.reportMerge(activity, slotId, getConfigResult().getAppID(), getConfigResult().getCpID(),
					getConfigResult().getDevID(), getConfigResult().getConfigType(), getConfigResult().getConfigID(), versionName, channelId,
					AdType.TYPE_INTERSTITIAL, getLayerTracker(), "", getConfigResult().getTrans(), getConfigResult().getRequestType(), records);
		} catch (Exception e) {
			GalrovelDebug.e("YumiInterstitial", "interstitial reportMergeEvent error :", e, true);
		}
	}

	/**
	 * When the group timeout fires, each still-pending provider with a layer gets an nwResponse
	 * record with ERROR_NON_RESPONSE and a no_callback_response error message. The next group is
	 * then requested whatever the pending state.
	 */
	@Override
	public void onGroupResponseTimeout() {
		GalrovelDebug.e("YumiInterstitial", "interstitial group onGroupResponseTimeout ,request next group", true);
		try {
			if (!pendingProviders.isEmpty()) {
				List<AdListBean> records = new ArrayList<AdListBean>();
				for (Object o : pendingProviders) {
					if (o instanceof YumiProviderBean) {
						YumiProviderBean provider = (YumiProviderBean) o;
						YumiBaseInterstitialLayer layer = LayerFactory.getInstance().findLayer(provider);
						if (layer == null) {
							continue;
						}
						appendRecord(records, AdType.TYPE_INTERSTITIAL, "nwResponse", LayerErrorCode.ERROR_NON_RESPONSE, layer.getProvider(),
								layer.getPid());
						appendErrorMessage(provider.getProviderName() + " errorMsg: no_callback_response");
					}
				}
				reportMergeEvent(records);
			}
		} catch (Exception e) {
			GalrovelDebug.e("YumiInterstitial", "interstitial timeout report error :", e, true);
		}
		requestNextGroup();
	}

	/**
	 * Keeps at most one queued next-round message: an earlier one is removed, and a delay of 0
	 * runs it at the next handler turn.
	 */
	private void scheduleNextRequest(long delayMillis) {
		cancelNextRequest();
		mainHandler.sendEmptyMessageDelayed(4, delayMillis);
	}

	/**
	 * Keeps at most one expiry timer, which is replaced by a newer prepared header-bid provider.
	 * The provider travels in msg.obj for the expiry handler.
	 */
	private void sendTimeoutMessage(YumiProviderBean object, long outTime) {
		mainHandler.removeMessages(6);
		Message msg = mainHandler.obtainMessage(6);
		msg.obj = object;
		mainHandler.sendMessageDelayed(msg, outTime);
	}

	private void cancelNextRequest() {
		mainHandler.removeMessages(4);
	}

	/**
	 * Clears every message and every posted runnable, including group loads posted by
	 * requestNextGroup.
	 */
	private void cancelAllMessages() {
		mainHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Runs at most once per round because of hitPreparedCallback. It stops the timeout check,
	 * notifies the listener, and reports a "round" success while the round is still running.
	 * currentLayer is taken from the factory. For header-bid providers, the material expiry time
	 * and the default 2 * 60 * 60 = 7200 go to getMaterialExpireDelay, and the result becomes the
	 * expiry message delay. Marking the round filled stops further groups.
	 */
	private void onLayerPrepared(YumiProviderBean responseData) {
		if(hitPreparedCallback) {
			GalrovelDebug.d("YumiInterstitial", "onLayerPrepared: hitPreparedCallback : " + hitPreparedCallback);
			return;
		}
		cancelTimeoutCheck();

		hitPreparedCallback = true;

		if (interstitialListener != null) {
			interstitialListener.onInterstitialPrepared();
		}

		if (roundStatus == RoundStatus.ROUND_RUNNING) {
			YumiBaseInterstitialLayer layer = LayerFactory.getInstance().findLayer(responseData);
			String pid = "";
			if (layer != null) {
				pid = layer.getPid();
			}

			List<AdListBean> records = new ArrayList<AdListBean>();
			records.add(new AdListBean(AdType.TYPE_INTERSTITIAL.getType(), "round", LayerErrorCode.CODE_SUCCESS.getCode(), "SDK", pid,
					responseData.getProviderID(), responseData.getProviderVersion(), responseData.getKeyID(), responseData.getGroupId(), null));
			reportMergeEvent(records);
		}

		try {
			currentLayer = LayerFactory.getInstance().createLayer(context, responseData, providerListener);
			if (responseData.getIsHeaderBid() == 1) {
				int interstitialEtime = getMaterialExpireDelay(responseData.getMaterialEtime(), 2 * 60 * 60);
				GalrovelDebug.d("YumiInterstitial", "interstitial NEXT_ROUND_INTERSTITIAL_ETIME InterstitialEtime = " + interstitialEtime, true);
				sendTimeoutMessage(responseData, interstitialEtime);
			}
		} catch (Exception e) {
			GalrovelDebug.e("YumiInterstitial", e.getMessage(), e, true);
		}
		roundStatus = RoundStatus.ROUND_END_FILLED;
	}

	/**
	 * Only delegates to the base class.
	 */
	@Override
	public void onActivityResume(Activity activity) {
		super.onActivityResume(activity);
	}
}
