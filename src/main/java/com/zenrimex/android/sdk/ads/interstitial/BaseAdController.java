/*
 * Keeps the state an ad controller carries across a round: the activity, the config, the round's
 * tracker id and collected errors, and the ids of header-bid providers whose loss is settled. A
 * subclass starts a round with resetRound. It arms each group's wait with
 * onGroupResponseTimeoutDelay, which after outTime ms on the main looper sets isTimeout and then
 * calls the subclass's onGroupResponseTimeout. resetTimeouts cancels that wait and clears the flag
 * before the next group. Errors appended during the round are joined into the no-fill message, and
 * destroy cancels a pending timeout so it cannot fire after teardown.
 */
package com.zenrimex.android.sdk.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zenrimex.android.sdk.ads.beans.AdListBean;
import com.zenrimex.android.sdk.ads.beans.YumiProviderBean;
import com.zenrimex.android.sdk.ads.beans.YumiResultBean;
import com.zenrimex.android.sdk.ads.manager.SlotManager;
import com.zenrimex.android.sdk.ads.publish.enumbean.AdType;
import com.zenrimex.android.sdk.ads.publish.enumbean.LayerErrorCode;
import com.zenrimex.android.sdk.ads.request.RequestQueue;
import com.zenrimex.android.sdk.ads.utils.GalrovelDebug;
import com.zenrimex.android.sdk.ads.utils.provider.AdProviderInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * What the interstitial and media controllers share: the slot and its latest config, the config
 * request queue, the group timeout, and what a round keeps (its tracker id, the providers' error
 * messages for the no-fill notice, the header-bid providers whose loss needs no more notice).
 */
public abstract class BaseAdController {

	/** Delay before a round that found no ad is tried again in auto mode. */
	private static final long ROUND_DELAY = 30 * 1000;

	protected Activity activity;
	/**
	 * Fixed to the activity given to the constructor; onActivityResume replaces only the activity
	 * field, so this context keeps the first one.
	 */
	protected final Context context;
	protected final String slotId;
	protected final RequestQueue requestQueue = new RequestQueue();
	/** True once the current group's time ran out; cleared when the next group starts. */
	protected boolean isTimeout;

	private final boolean autoRequest;
	private YumiResultBean configResult;
	private String layerTracker = "";
	private final List<String> errorMessages = new ArrayList<String>();
	/**
	 * resetRound does not touch this set. A settled header-bid provider stays here across rounds
	 * until prepareProvider removes its id.
	 */
	private final Set<String> reportedProviderIds = new HashSet<String>();
	/**
	 * Bound to the main looper, so the timeout runs on the UI thread whichever thread armed it.
	 */
	private final Handler timeoutHandler = new Handler(Looper.getMainLooper());
	private final Runnable groupTimeout = new Runnable() {
		@Override
		public void run() {
			// The flag is set before the callback, so code in onGroupResponseTimeout already sees
			// the group as timed out.
			isTimeout = true;
			onGroupResponseTimeout();
		}
	};

	protected BaseAdController(Activity activity, String slotId, boolean autoRequest) {
		this.activity = activity;
		this.context = activity;
		this.slotId = slotId;
		this.autoRequest = autoRequest;
	}

	/** The current group's providers did not all answer within the group's time. */
	public abstract void onGroupResponseTimeout();

	/** Whether the controller starts each round itself (after a show, a failure or a no-fill round). */
	protected final boolean isAutoRequest() {
		return autoRequest;
	}

	protected final YumiResultBean getConfigResult() {
		return configResult;
	}

	protected final void setConfigResult(YumiResultBean config) {
		configResult = config;
	}

	/** Keeps the server's answer as the slot's config. */
	protected final void cacheConfigResult(YumiResultBean config) {
		// Stores the config in SlotManager under this slot's id; setConfigResult, by contrast,
		// sets only this controller's own field.
		SlotManager.put(slotId, config);
	}

	/** What the config request tells the server about the ad networks the app can serve. */
	protected final AdProviderInfo createProviderInfo(AdProviderInfo.Source layers, AdType type) {
		return new AdProviderInfo(layers.getProviders(type));
	}

	/** The id that ties a round's layers and reports together. */
	protected final String getLayerTracker() {
		return layerTracker;
	}

	/** A new round: a new tracker id and no error messages yet. */
	protected final void resetRound() {
		// A fresh random UUID each round, so the reports of consecutive rounds carry different
		// tracker ids.
		layerTracker = UUID.randomUUID().toString();
		errorMessages.clear();
	}

	/** Starts the current group's timeout: {@link #onGroupResponseTimeout()} after outTime ms. */
	protected final void onGroupResponseTimeoutDelay(long outTime) {
		// Removing the pending timeout first keeps at most one queued. Arming the wait for a new
		// group drops the previous group's, so a stale timeout cannot end the new group early.
		timeoutHandler.removeCallbacks(groupTimeout);
		timeoutHandler.postDelayed(groupTimeout, outTime);
	}

	protected final void cancelTimeoutCheck() {
		timeoutHandler.removeCallbacks(groupTimeout);
	}

	/** Drops a running group timeout and clears the timed-out state, for the next group. */
	protected final void resetTimeouts() {
		cancelTimeoutCheck();
		isTimeout = false;
	}

	protected final void appendErrorMessage(String message) {
		// Null and empty messages are skipped, so the joined text never has blank entries between
		// separators.
		if (!TextUtils.isEmpty(message)) {
			errorMessages.add(message);
		}
	}

	/** The round's provider errors, told to the app when the round ends with no ad. */
	protected final String getNoFillMessage() {
		// With the errors "a" and "b" this gives "a; b"; with no errors it falls back to the fixed
		// "No fill." text.
		return errorMessages.isEmpty() ? "No fill." : TextUtils.join("; ", errorMessages);
	}

	protected final void appendRecord(List<AdListBean> records, AdType type, LayerErrorCode result, YumiProviderBean provider, String pid) {
		// The shorter overloads fill in the action "isReady", or leave the result null, which
		// becomes code -1 in the record.
		appendRecord(records, type, "isReady", result, provider, pid);
	}

	protected final void appendRecord(List<AdListBean> records, AdType type, String action, YumiProviderBean provider, String pid) {
		appendRecord(records, type, action, null, provider, pid);
	}

	protected final void appendRecord(List<AdListBean> records, AdType type, String action, LayerErrorCode result,
			YumiProviderBean provider, String pid) {
		// A null result becomes code -1; the source is always "SDK" and the last argument is
		// always null. The provider must not be null, since its getters are called here.
		records.add(new AdListBean(type.getType(), action, result == null ? -1 : result.getCode(), "SDK", pid, provider.getProviderID(),
				provider.getProviderVersion(), provider.getKeyID(), provider.getGroupId(), null));
	}

	/** Header-bid providers whose loss was settled (bid failed or material expired): no loss notice is sent for them. */
	protected final Set<String> getReportedProviderIds() {
		// Returns the live set, not a copy, so callers read and change the same set that
		// markHeaderBidFailed and prepareProvider update.
		return reportedProviderIds;
	}

	protected final void markHeaderBidFailed(String providerId) {
		reportedProviderIds.add(providerId);
	}

	protected final void onProviderExpired(YumiProviderBean provider, AdType type) {
		GalrovelDebug.d("BaseAdController", type.getType() + " material expired: " + provider.getProviderID());
		reportedProviderIds.add(provider.getProviderID());
	}

	/** A header-bid provider of the last round bids again in the new one, so its loss is open again. */
	protected final void prepareProvider(YumiProviderBean provider, AdType type) {
		GalrovelDebug.d("BaseAdController", type.getType() + " header bid carried over: " + provider.getProviderID());
		reportedProviderIds.remove(provider.getProviderID());
	}

	/** Milliseconds header-bid material lives: etime in seconds, or defaultSeconds when it has none. */
	protected final int getMaterialExpireDelay(String etime, int defaultSeconds) {
		int seconds = defaultSeconds;
		try {
			// trim lets padded values such as " 60 " parse. A null etime throws here and is caught
			// like a non-number, so it also falls back to the default.
			seconds = Integer.parseInt(etime.trim());
		} catch (Exception e) {
			GalrovelDebug.d("BaseAdController", "material etime not set: " + etime);
		}
		// The parsed value is used only if it is positive. For example, with defaultSeconds 1800:
		// "300" gives 300000 ms; "", "abc", "0" and "-5" all give 1800000 ms.
		return (seconds > 0 ? seconds : defaultSeconds) * 1000;
	}

	/** Whether a round that found no ad is tried again after {@link #getRoundDelay()}. */
	protected final boolean shouldDelayRound() {
		// Gives the same answer as isAutoRequest: a round that found no ad is retried after the 30
		// s delay only when the controller runs in auto mode.
		return autoRequest;
	}

	protected final long getRoundDelay() {
		return ROUND_DELAY;
	}

	public void onActivityResume(Activity activity) {
		// Only the activity is replaced; the context and any pending timeout stay as they were.
		this.activity = activity;
	}

	public void destroy() {
		// Only the group timeout is cancelled here; the request queue and the round's state are
		// left as they are.
		cancelTimeoutCheck();
	}
}
