/*
 * Runs one incentive media ad slot. It loads a slot config, either the one already held by the
 * base class or a MediaRequest added to requestQueue, then prepares provider groups taken from
 * ProviderFrequency one after another until a layer reports prepared or the groups run out. The
 * path is requestYumiMedia, requestConfigFromServer, startGroupFlow, requestNextGroup, then
 * requestProvider for each provider and checkMediaReady; layerListener callbacks and the group
 * timeout feed back into requestNextGroup. The main-looper handler's messages 5, 9 and 16 re-enter
 * requestConfigFromServer. Shared flags (stopped, roundStatus, preparedCallbackHit, groupChecked,
 * pendingProviders) decide when to advance, notify or stop; showMedia and isReady scan the old
 * providers for a prepared layer.
 */
package com.zenrimex.android.sdk.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zenrimex.android.sdk.ads.common.AdConfig;
import com.zenrimex.android.sdk.ads.common.LogReporter;
import com.zenrimex.android.sdk.ads.beans.AdListBean;
import com.zenrimex.android.sdk.ads.beans.YumiGlobalBean;
import com.zenrimex.android.sdk.ads.beans.YumiProviderBean;
import com.zenrimex.android.sdk.ads.beans.YumiResultBean;
import com.zenrimex.android.sdk.ads.manager.LayerManager;
import com.zenrimex.android.sdk.ads.manager.SlotManager;
import com.zenrimex.android.sdk.ads.request.MediaRequest;
import com.zenrimex.android.sdk.ads.request.RetryAfterError;
import com.zenrimex.android.sdk.ads.layer.YumiBaseMediaLayer;
import com.zenrimex.android.sdk.ads.listener.IYumiActivityLifecycleListener;
import com.zenrimex.android.sdk.ads.listener.MediaLayerListener;
import com.zenrimex.android.sdk.ads.publish.AdError;
import com.zenrimex.android.sdk.ads.publish.enumbean.AdType;
import com.zenrimex.android.sdk.ads.publish.enumbean.LayerErrorCode;
import com.zenrimex.android.sdk.ads.publish.enumbean.MediaStatus;
import com.zenrimex.android.sdk.ads.publish.enumbean.RoundStatus;
import com.zenrimex.android.sdk.ads.publish.listener.IYumiMediaListener;
import com.zenrimex.android.sdk.ads.utils.GalrovelDebug;
import com.zenrimex.android.sdk.ads.utils.AdReportUtils;
import com.zenrimex.android.sdk.ads.utils.activity.ActivityRegistry;
import com.zenrimex.android.sdk.ads.utils.collection.CollectionUtils;
import com.zenrimex.android.sdk.ads.utils.activity.ManifestChecker;
import com.zenrimex.android.sdk.ads.utils.network.NetworkUtils;
import com.zenrimex.android.sdk.ads.utils.prefs.SharedPrefs;
import com.zenrimex.android.sdk.ads.utils.provider.AdProviderInfo;
import com.zenrimex.android.sdk.ads.utils.volley.Response;
import com.zenrimex.android.sdk.ads.utils.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Manages the media request flow and the displayed result
 */
public final class MediaController extends BaseAdController {


    /**
     * Empty by default and trimmed by its setter; it is read when a config is requested or
     * applied, so set it before requestYumiMedia for it to reach the request, globalBean and
     * reports.
     */
    private String versionName = "";
    private String channelId = "";
    /**
     * True once checkMediaReady has scanned the current group without finding a prepared layer;
     * cleared at the start of each group. It is one of the two conditions onLayerPreparedFailed
     * needs before it moves on.
     */
    private boolean groupChecked;
    /**
     * Limits onMediaPrepared to one call per applied config; it is set in onLayerPrepared and
     * cleared each time a config is applied.
     */
    private boolean preparedCallbackHit;
    /**
     * Incentive count from the config, used by getRemainRewards as the default when no stored
     * value exists.
     */
    private int incentivedCount = 0;
    /**
     * Static, so the 3-second guard in showMedia applies across every MediaController instance,
     * not only this slot.
     */
    private static long lastShowTime;
    /**
     * Set by stopAd and cleared only when a config is applied. Every request, check and show path
     * returns early while it is true.
     */
    private boolean stopped = false;

    /**
     * Starts at 1 and changes to 0 once a config that is not local has been applied; it is passed
     * into MediaRequestParams for later requests.
     */
    private int requestMode = 1;
    /**
     * Rebuilt from the config each time one is applied and attached to every provider in
     * requestProvider.
     */
    private YumiGlobalBean globalBean;
    /**
     * Null until startGroupFlow runs and replaced with a new instance each time, so group
     * iteration restarts with every applied config.
     */
    private ProviderFrequency groupManager;
    /**
     * IDLE while a config is loading, RUNNING in startGroupFlow, END_FILLED once a layer is
     * prepared, END_NOFILL when no group is left.
     */
    private RoundStatus roundStatus = RoundStatus.ROUND_IDLE;


    public MediaController(Activity activity, String slotId) {
        super(activity, slotId, true);
        // The activity is also registered with ActivityRegistry, beyond what the base class
        // receives.
        ActivityRegistry.register(activity);
    }

    /**
     * Created lazily. stopAd calls onActivityDestroy on each entry and then clears the set.
     */
    private Set<IYumiActivityLifecycleListener> lifecycleListeners;
    // cache the layer if it is changeable
    private void trackChangeableLayer(YumiBaseMediaLayer mediaLayer) {
        if (lifecycleListeners == null) {
            lifecycleListeners = new HashSet<IYumiActivityLifecycleListener>();
        }

        // Only layers whose getIsChange is true are kept; as a HashSet, a layer added twice is
        // kept once.
        if (mediaLayer.getIsChange()) {
            lifecycleListeners.add(mediaLayer);
        }
    }





    /**
     * Applies the config when one is already held, with no network call; otherwise it queues a
     * MediaRequest whose success handler runs the same steps.
     */
    private void requestConfigFromServer() {
        GalrovelDebug.v("YumiMedia", "media request service slotID " +slotId
                + " channelID " + channelId + " versionName " + versionName );
        // Reset before the stopped check, so roundStatus is IDLE even when the method returns
        // early.
        roundStatus = RoundStatus.ROUND_IDLE;

        // Once stopAd has set stopped, this returns at once and stopped is never cleared, so later
        // handler messages 5, 9 and 16 restart nothing.
        if (stopped) {
            GalrovelDebug.i("YumiMedia", "requestConfigFromServer isStopAD");
            return;
        }


        // This branch mirrors onResponse below step for step; a change to one needs the same
        // change in the other.
        if (getConfigResult() != null) {
            setConfigResult(getConfigResult());
            if (getConfigResult().isStopRequest()) {
                stopAd();
            } else {
                stopped = false;

                incentivedCount = getConfigResult().getIncentived();
                // AdConfig.doubleConfirm is static and becomes true only when the config value is
                // exactly 1.
                AdConfig.doubleConfirm = getConfigResult().getDoubleConfirm() == 1;


                globalBean = new YumiGlobalBean(getConfigResult(), slotId, channelId, versionName);
                // Cleared so the first layer prepared under this config notifies the listener
                // again.
                preparedCallbackHit = false;
                String logUrl = getConfigResult().getLogUrl();
                if (!TextUtils.isEmpty(logUrl)) {
                    LogReporter.report(logUrl);
                }
                // The ready providers are read from the previous groupManager and prepared again
                // before startGroupFlow replaces it. Reversing these steps would lose that list.
                if (!getConfigResult().getIsLocalConfig()) {
                    requestMode = 0;
                    if (groupManager != null) {
                        for (YumiProviderBean headerBidBean : groupManager.getReadyProviders()) {
                            prepareProvider(headerBidBean, AdType.TYPE_MEDIA);
                        }
                    }
                }
                resetRound();
                startGroupFlow();
            }
            // Returns so the cached config is not requested again over the network.
            return;
        }

        // Provider info comes from the shared LayerManager and is sent with the request.
        AdProviderInfo mediaProviderInfo = createProviderInfo(LayerManager.getInstance(), AdType.TYPE_MEDIA);
        MediaRequest.MediaRequestParams requestParams = new MediaRequest.MediaRequestParams(activity, slotId, AdType.TYPE_MEDIA, channelId, versionName, mediaProviderInfo, requestMode);
        MediaRequest mediaRequest = new MediaRequest(requestParams, new Response.Listener<YumiResultBean>() {

            @Override
            public void onResponse(YumiResultBean response) {
                // save the global object configuration
                setConfigResult(response);
                // stop media advertisements
                if (response.isStopRequest()) {
                    stopAd();
                } else {
                    stopped = false;
                    incentivedCount = response.getIncentived();
                    AdConfig.doubleConfirm = response.getDoubleConfirm() == 1;


                    globalBean = new YumiGlobalBean(getConfigResult(), slotId, channelId, versionName);
                    preparedCallbackHit = false;

                    String logUrl = response.getLogUrl();
                    if (!TextUtils.isEmpty(logUrl)) {
                        LogReporter.report(logUrl);
                    }
                    if (!response.getIsLocalConfig()) {
                        requestMode = 0;
                        if (groupManager != null) {
                            for (YumiProviderBean headerBidBean : groupManager.getReadyProviders()) {
                                prepareProvider(headerBidBean, AdType.TYPE_MEDIA);
                            }
                        }
                    }
                    resetRound();
                    startGroupFlow();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Retries after 30 seconds unless a RetryAfterError supplies its own delay. For
                // example, 30 becomes a message 9 delayed by 30000 ms. Removing message 9 first
                // keeps only one retry pending.
                int retrySeconds = 30;
                if (error instanceof RetryAfterError) {
                    retrySeconds = ((RetryAfterError) error).getRetryAfterSeconds();
                }
                handler.removeMessages(9);
                handler.sendEmptyMessageDelayed(9, retrySeconds * 1000);
            }

        });




        // The tag lets destroy cancel this request through requestQueue.cancelAll(this).
        mediaRequest.setTag(this);
        requestQueue.add(mediaRequest);
    }

    /**
     * Needs a config; without one it logs and leaves roundStatus unchanged.
     */
    private void startGroupFlow() {
        YumiResultBean result = getConfigResult();
        if (result == null) {
            GalrovelDebug.e("YumiMedia", "startGroupFlow: config is null", true);
            return;
        }
        roundStatus = RoundStatus.ROUND_RUNNING;
        // A new ProviderFrequency per call means the first group is requested again after each
        // applied config.
        groupManager = new ProviderFrequency(result);
        // start timer for current round
        resetTimeouts();
        // The round timer is reset before the first group is requested.
        requestNextGroup();
    }

    /**
     * Each guard returns without advancing; the catch blocks log any exception and stop this
     * attempt without retrying it.
     */
    private void requestNextGroup() {
        try {
            if (NetworkUtils.isNetworkAvailable(context)) {
                if (stopped) {
                    GalrovelDebug.d("YumiMedia", "requestNextGroup isStopAD", true);
                    return;
                }

                if (null == groupManager) {
                    GalrovelDebug.w("YumiMedia", "media frequency is null  check the local config", true);
                    return;
                }

                // After a fill, no further group is requested until a new config resets
                // roundStatus.
                if (roundStatus == RoundStatus.ROUND_END_FILLED) {
                    GalrovelDebug.w("YumiMedia", "media is prepared,not request next group", true);
                    return;
                }
                try {
                    // The timeouts, groupChecked and the pending set are cleared before the next
                    // group is fetched, so results left from the previous group cannot hold up or
                    // advance this one.
                    resetTimeouts();
                    groupChecked = false;
                    pendingProviders.clear();

                    final List<YumiProviderBean> providerGroup = groupManager.getNextGroup();

                    // With no group left the round ends as no-fill. It schedules message 9 only if
                    // none is pending and shouldDelayRound allows it, reports a failed round
                    // record and sends ERROR_NO_FILL to the listener. It also cancels the timeout
                    // check and sets END_NOFILL.
                    if (providerGroup.isEmpty()) {
                        if (!handler.hasMessages(9) && shouldDelayRound()) {
                            handler.sendEmptyMessageDelayed(9, getRoundDelay());
                        }
                        ArrayList<AdListBean> list = new ArrayList<AdListBean>();
                        list.add(new AdListBean(AdType.TYPE_MEDIA.getType(), "round", LayerErrorCode.CODE_FAILED.getCode(), "SDK", "","" ,"", "", null));
                        reportMergeEvent(list);
                        GalrovelDebug.e("YumiMedia", "requestNextGroup media next group is empty, delayed request next round", true);
                        if (mediaListener != null) {
                            AdError error = new AdError(LayerErrorCode.ERROR_NO_FILL);
                            error.setErrorMessage(getNoFillMessage());
                            mediaListener.onMediaPreparedFailed(error);
                        }
                        cancelTimeoutCheck();
                        roundStatus = RoundStatus.ROUND_END_NOFILL;
                        return;
                    }

                    // Posted to the main looper, so the providers are requested after this method
                    // returns. The group timeout uses the first provider's getOutTime, and
                    // checkMediaReady then scans for layers that already report prepared.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            for (YumiProviderBean current : providerGroup) {
                                requestProvider(current);
                            }
                            onGroupResponseTimeoutDelay(providerGroup.get(0).getOutTime());
                            checkMediaReady();
                        }
                    });

                } catch (Exception e) {
                    GalrovelDebug.e("YumiMedia", e.getMessage(), e, true);
                }

            } else {
                GalrovelDebug.d("YumiMedia", "requestNextGroup not have avaliable network", true);

                // With no network, any pending config retry is dropped and message 5 is sent again
                // after 600000 ms, which is ten minutes.
                handler.removeMessages(9);
                handler.removeMessages(5);
                handler.sendEmptyMessageDelayed(5, 600000);
            }
        } catch (Exception e) {
            GalrovelDebug.e("YumiMedia", e.getMessage(), e, true);
        }
    }


    /**
     * Does nothing once stopped.
     */
    private void requestProvider(YumiProviderBean current) {
        if (stopped) {
            GalrovelDebug.d("YumiMedia", "requestProvider isStopAD", true);
            return;
        }

        current.setGlobal(globalBean);
        YumiBaseMediaLayer mediaLayer = LayerManager.getInstance().createLayer(context, current, layerListener);

        // A provider with no layer is removed from groupManager and never added to
        // pendingProviders, so it cannot hold up the group.
        if (mediaLayer == null) {
            GalrovelDebug.w("YumiMedia", "initAllAdapter adapter is null , check reflect exception providerID:" + current.getProviderID(), true);
            groupManager.removeProvider(current);
            return;
        }
        mediaLayer.setControl(this);
        trackChangeableLayer(mediaLayer);
        // Layers whose skipRecord is true are not tracked as pending, so the group can advance and
        // the timeout report can run without waiting for them.
        if (!mediaLayer.skipRecord()) {
            pendingProviders.add(current);
        }
        mediaLayer.prepareMedia(getLayerTracker());
    }


    /**
     * Base cleanup runs first, then stopAd, then the slot is cleared and any queued config request
     * tagged with this controller is cancelled.
     */
    @Override
    public final void destroy() {
        super.destroy();
        stopAd();
        SlotManager.clearSlot(slotId);
        requestQueue.cancelAll(this);
    }

    /**
     * Removes pending messages 5, 16 and 9, notifies and forgets the tracked changeable layers,
     * and calls release on the shared LayerManager instance.
     */
    private void stopAd() {
        stopped = true;
        GalrovelDebug.i("YumiMedia", "yumi media stopAD ", true);

        removeHandlerMessages(5, 16, 9);


        if (CollectionUtils.isNotEmpty(lifecycleListeners)) {

            for(IYumiActivityLifecycleListener lifecycle : lifecycleListeners ){
                lifecycle.onActivityDestroy();
            }
            lifecycleListeners.clear();
        }
        LayerManager.getInstance().release();
    }


    /**
     * Scans the current group in order, and the first prepared layer wins. For a group [A, B]
     * where only B is prepared, the list holds A's failed request/response records followed by B's
     * success, reported in one call. B is then passed to layerListener.onLayerPrepared, which
     * applies its own timeout and once-only checks.
     */
    private void checkMediaReady() {
        try {
            if (stopped) {
                GalrovelDebug.w("YumiMedia", "check Video is Stop", true);
                return;
            }
            if (groupManager == null) {
                GalrovelDebug.w("YumiMedia", "media frequency is null  check the local config", true);
                return;
            }
            // An empty current group moves straight on to the next group.
            if (groupManager.isCurrentGroupEmpty()) {
                GalrovelDebug.w("YumiMedia", "check media currentGroup is null", true);
                requestNextGroup();
                return;
            }

            // Iterates a copy of the current group rather than the group itself.
            List<YumiProviderBean> currentProviders = new ArrayList<YumiProviderBean>(groupManager.getCurrentGroup());

            List<AdListBean> list = new ArrayList<AdListBean>();
            for (YumiProviderBean current : currentProviders) {
                YumiBaseMediaLayer mediaLayer = LayerManager.getInstance().getLayer(current);
                // Providers without a layer add no records.
                if (mediaLayer == null) continue;
                if (mediaLayer.isMediaPrepared()) {
                    GalrovelDebug.d("YumiMedia", "check media is return true :" + mediaLayer.getProviderId(), true);
                    if (handler.hasMessages(9)) {
                        removeHandlerMessages(9);
                    }
                    resetTimeouts();
                    appendRecord(list, AdType.TYPE_MEDIA, "groupRequest", mediaLayer.getProvider(), mediaLayer.getPid());
                    appendRecord(list, AdType.TYPE_MEDIA, "groupResponse", LayerErrorCode.CODE_SUCCESS, mediaLayer.getProvider(), mediaLayer.getPid());
                    reportMergeEvent(list);
                    if (layerListener != null) {
                        layerListener.onLayerPrepared(current, AdType.TYPE_MEDIA);
                    }
                    return;
                }
                appendRecord(list, AdType.TYPE_MEDIA, "groupRequest", mediaLayer.getProvider(), mediaLayer.getPid());
                appendRecord(list, AdType.TYPE_MEDIA, "groupResponse", LayerErrorCode.CODE_FAILED, mediaLayer.getProvider(), mediaLayer.getPid());
                GalrovelDebug.d("YumiMedia", "check media return by:" + current.getProviderName(), true);
            }
            reportMergeEvent(list);
            // After a full scan with no fill, the group advances here only if no callback is still
            // pending; otherwise the last onLayerPreparedFailed advances it.
            groupChecked = true;
            if (pendingProviders.isEmpty()) {
                requestNextGroup();
            }

        } catch (Exception e) {
            GalrovelDebug.e("YumiMedia", "check media method error", e, true);
            groupChecked = true;
            if (pendingProviders.isEmpty()) {
                requestNextGroup();
            }
        }
        // Reached after a scan without a fill or after the catch, but not after any return above.
        GalrovelDebug.d("YumiMedia", "check media is return false", true);
    }

    /**
     * Called when the group timer set by onGroupResponseTimeoutDelay runs out. Each provider still
     * pending that has a layer gets an nwResponse ERROR_NON_RESPONSE record and a no-callback
     * error message. The next group is then requested in every case, even if reporting throws.
     */
    @Override
    public void onGroupResponseTimeout() {
        GalrovelDebug.e("YumiMedia", "media group onGroupResponseTimeout ,request next group", true);
        try {
            if (!pendingProviders.isEmpty()) {
                List<AdListBean> list = new ArrayList<AdListBean>();
                // pendingProviders is typed Set<Object>, hence the instanceof check before the
                // cast.
                for (Object pendingProvider : pendingProviders) {
                    if (pendingProvider instanceof YumiProviderBean) {
                        YumiProviderBean bean = (YumiProviderBean) pendingProvider;
                        YumiBaseMediaLayer layer = LayerManager.getInstance().getLayer(bean);
                        if (layer==null) continue;

                        appendRecord(list, AdType.TYPE_MEDIA, "nwResponse",
                                LayerErrorCode.ERROR_NON_RESPONSE, layer.getProvider(), layer.getPid());
                        appendErrorMessage(bean.getProviderName() + " errorMsg: no_callback_response");

                    }

                }
                reportMergeEvent(list);
            }
        } catch (Exception e) {
            GalrovelDebug.e("YumiMedia", "media report timeout error", e, true);
        }
        requestNextGroup();
    }

    /**
     * Runs at most once per applied config. For a header-bid provider it removes the pending retry
     * (9) and any earlier expiry (16), then schedules a new message 16 carrying the provider. A
     * round success record is sent only while roundStatus is RUNNING, so a call posted from
     * isReady after a no-fill round sends none.
     */
    private void onLayerPrepared(YumiProviderBean provider) {
        if (preparedCallbackHit) {
            GalrovelDebug.d("YumiMedia", "onLayerPrepared: hitPreparedCallback : " + preparedCallbackHit);
            return;
        }
        cancelTimeoutCheck();
        if (provider.getIsHeaderBid() == 1) {
            if (handler.hasMessages(9)) {
                removeHandlerMessages(9);
            }
            removeHandlerMessages(16);
        }
        preparedCallbackHit = true;
        if (mediaListener != null) {
            mediaListener.onMediaPrepared();
        }
        if (roundStatus == RoundStatus.ROUND_RUNNING) {
            YumiBaseMediaLayer layer = LayerManager.getInstance().getLayer(provider);
            String pid = layer == null ? "" : layer.getPid();
            List<AdListBean> list = new ArrayList<AdListBean>();
            list.add(new AdListBean(AdType.TYPE_MEDIA.getType(), "round", LayerErrorCode.CODE_SUCCESS.getCode(), "SDK",
                    pid, provider.getProviderID(), provider.getProviderVersion(), provider.getKeyID(), provider.getGroupId(), null));
            reportMergeEvent(list);
        }
        if (provider.getIsHeaderBid() == 1) {
            GalrovelDebug.d("YumiMedia", "media BIDDING_MEDIA_MATERIAL_ETIME Etime=" + provider.getMaterialEtime(), true);
            // expire the header bid material after its etime
            Message message = handler.obtainMessage();
            message.what = 16;
            message.obj = provider;
            // The delay comes from the provider's material etime through getMaterialExpireDelay;
            // when it fires, the handler reports expiry and reloads the config.
            handler.sendMessageDelayed(message, getMaterialExpireDelay(provider.getMaterialEtime(), 7200));
        }
        // END_FILLED makes requestNextGroup return until a new config resets the status.
        roundStatus = RoundStatus.ROUND_END_FILLED;
    }



    /**
     * Receives every layer callback and turns it into controller state changes or listener calls.
     */
    private MediaLayerListener layerListener = new MediaLayerListener() {

        @Override
        public void onLayerPrepared(final YumiProviderBean provider, AdType type) {
            // A prepared callback counts only before the group timeout, before any earlier
            // prepared callback, and for a provider in the current group, so late callbacks from
            // earlier groups are dropped. groupManager is set before any layer is created.
            if(!isTimeout && !preparedCallbackHit && groupManager.getCurrentGroup().contains(provider)){
                resetTimeouts();
                MediaController.this.onLayerPrepared(provider);
            }else{
                GalrovelDebug.d("YumiMedia", "onLayerPrepared: isTimeout ："+isTimeout+", hitPreparedCallback : "+preparedCallbackHit
                        +",provider contains : "+ !groupManager.getCurrentGroup().contains(provider));
            }
        }


        @Override
        public void onLayerPreparedFailed(YumiProviderBean provider, AdType type, AdError error) {
            GalrovelDebug.d("YumiMedia", "onLayerPreparedFailed providerID: "+provider.getProviderID());
            if (provider.getIsHeaderBid() == 1) {
                markHeaderBidFailed(provider.getProviderID());
            }
            appendErrorMessage(error.getErrorMessage());
            pendingProviders.remove(provider);
            if (pendingProviders.isEmpty() && groupChecked) {
                requestNextGroup();
            }
        }

        @Override
        public void onRewarded(YumiProviderBean provider, AdType type) {
            if (mediaListener != null) {
                mediaListener.onMediaRewarded();
            }
        }

        @Override
        public void onDismissed() {

        }

        @Override
        public void onExposure(YumiProviderBean provider, AdType type) {
            if (mediaListener != null) {
                mediaListener.onMediaExposure();
            }
        }

        @Override
        public void onExposureFailed(YumiProviderBean provider, AdType type, AdError error) {
            if (mediaListener != null) {
                mediaListener.onMediaExposureFailed(error);
            }
            // Message 5 reloads the config at once; with a config already held this starts a new
            // round.
            handler.sendEmptyMessage(5);
        }

        @Override
        public void onClosed(YumiProviderBean provider, AdType type, boolean notFinished) {
            if (mediaListener != null) {
                mediaListener.onMediaClosed(notFinished);
            }
            // Same as exposure failure: the listener hears first, then message 5 starts a new
            // round.
            handler.sendEmptyMessage(5);
        }

        @Override
        public void onClicked(YumiProviderBean provider, AdType type,float clickX, float clickY) {
            if (mediaListener != null) {
                mediaListener.onMediaClicked();
            }
        }

        @Override
        public void onStartPlaying(YumiProviderBean provider, AdType type) {
            if (mediaListener != null) {
                mediaListener.onMediaStartPlaying();
            }
        }

    };






    public int getRemainRewards() {
        // The stored value wins; incentivedCount is only the default when nothing has been saved
        // yet.
        int localIncentived = SharedPrefs.getInt(activity, "29b2e3aa7596f75d0fda1f1f56183907",
                "sp_incentived_times", incentivedCount);
        GalrovelDebug.v("YumiMedia", "media remain rewards " + localIncentived, true);
        return localIncentived;
    }


    /*************************************
     *         listener  start           *
     *************************************/
    private IYumiMediaListener mediaListener;

    public final void setChannelId(String channelId) {
        // Null becomes an empty string.
        this.channelId = channelId != null ? channelId.trim() : "";
    }

    public final void setVersionName(String versionName) {
        this.versionName = versionName != null ? versionName.trim() : "";
    }

    public final void setMediaListener(IYumiMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }
    /*********************  listener  end  *********************/


    public final void requestYumiMedia() {
        // Once a config exists, later calls are ignored because the handler messages keep
        // reloading it. An empty slotId or a failed manifest check also stops the start.
        if (getConfigResult() != null) {
            GalrovelDebug.d("YumiMedia", "requestYumiMedia: is already in request looper");
            return;
        }
        if (TextUtils.isEmpty(slotId)) {
            GalrovelDebug.e("YumiMedia", " slotID can not be null", true);
            return;
        }

        if (!ManifestChecker.check(activity)) {
            GalrovelDebug.w("YumiMedia", "Missing necessary activity or service in manifest.xml", true);
            return;
        }
        requestConfigFromServer();
    }

    /**
     * Returns the status unchanged. Only NOT_PREPARED, REACH_MAX_REWARD and ON_VIDEO_PLAYING
     * produce an ERROR_FAILED_TO_SHOW callback; any other status, such as ON_SHOW, passes through
     * silently.
     */
    private MediaStatus notifyStatusFailure(MediaStatus status) {
        if (null != mediaListener) {
            String errMessage = null;

            switch (status) {
                case NOT_PREPARED:
                    errMessage = "The incentive media not prepared.";
                    break;
                case REACH_MAX_REWARD:
                    errMessage = "Get the incentive reach the limit times per day.";
                    break;
                case ON_VIDEO_PLAYING:
                    errMessage = "Call show method too frequent.";
                    break;
                default:
            }
            if (null != errMessage) {
                AdError error = new AdError(LayerErrorCode.ERROR_FAILED_TO_SHOW);
                error.setErrorMessage(errMessage);
                mediaListener.onMediaExposureFailed(error);
            }
        }
        return status;
    }


    public final MediaStatus showMedia() {




        try {
            // lastShowTime is updated only when a layer returns ON_SHOW. For example, a show at
            // 10000 ms followed by a call at 12500 ms gives 2500 < 3000, so ON_VIDEO_PLAYING is
            // returned.
            if (System.currentTimeMillis() - lastShowTime < 3 * 1000) {
                GalrovelDebug.w("YumiMedia", "Video is playing", true);
                return notifyStatusFailure(MediaStatus.ON_VIDEO_PLAYING);
            }

            if (stopped) {
                GalrovelDebug.d("YumiMedia", "showMedia Video is Stop", true);
                return notifyStatusFailure(MediaStatus.NOT_PREPARED);
            }

            if (null == groupManager) {
                GalrovelDebug.w("YumiMedia", "media frequency is null  check the local config", true);
                return notifyStatusFailure(MediaStatus.NOT_PREPARED);
            }
            // for old providers
            List<YumiProviderBean> providerBeanList = new ArrayList<YumiProviderBean>(groupManager.getOldProviders());
            if (providerBeanList.isEmpty()) {
                GalrovelDebug.w("YumiMedia", "media has no available old providers", true);
                return notifyStatusFailure(MediaStatus.NOT_PREPARED);
            }

            List<AdListBean> reportList = new ArrayList<AdListBean>();
            for (YumiProviderBean current : providerBeanList) {
                YumiBaseMediaLayer mediaAdapter = LayerManager.getInstance().getLayer(current);
                if (mediaAdapter == null) continue;
                if (mediaAdapter.isMediaPrepared()) {
                    GalrovelDebug.d("YumiMedia", current.getProviderName() + " is Prepared and showMedia", true);
                    MediaStatus status = mediaAdapter.showMedia();
                    if (status == MediaStatus.ON_SHOW) {
                        lastShowTime = System.currentTimeMillis();
                    }
                    if (handler.hasMessages(9)) {
                        removeHandlerMessages(9);
                    }

                    // When a provider that is not a header bid is shown, each ready header-bid
                    // provider whose ID is not yet in getReportedProviderIds gets its lurl
                    // tracked.
                    if(current.getIsHeaderBid()!=1){
                        // send track of other headerBid
                        if (groupManager != null && CollectionUtils.isNotEmpty(groupManager.getReadyProviders())) {
                            for (YumiProviderBean bean: groupManager.getReadyProviders()) {
                                if (!getReportedProviderIds().contains(bean.getProviderID())) {
                                    AdReportUtils.sendTrack(activity, bean.getLurl());
                                }
                            }
                        }
                    }

                    appendRecord(reportList, AdType.TYPE_MEDIA, "request", mediaAdapter.getProvider(), mediaAdapter.getPid());
                    appendRecord(reportList, AdType.TYPE_MEDIA, "response", LayerErrorCode.CODE_SUCCESS, mediaAdapter.getProvider(), mediaAdapter.getPid());
                    reportMergeEvent(reportList);
                    // The layer's own status is passed through notifyStatusFailure, so a matching
                    // failure status from the layer also reaches the listener.
                    return notifyStatusFailure(status);
                }
                appendRecord(reportList, AdType.TYPE_MEDIA, "request", mediaAdapter.getProvider(), mediaAdapter.getPid());
                appendRecord(reportList, AdType.TYPE_MEDIA, "response", LayerErrorCode.CODE_FAILED, mediaAdapter.getProvider(), mediaAdapter.getPid());
            }
            reportMergeEvent(reportList);


        } catch (Exception e) {
            GalrovelDebug.e("YumiMedia", "media method showMedia error", e, true);
        }
        // Reached when no old provider has a prepared layer or an exception was caught.
        return notifyStatusFailure(MediaStatus.NOT_PREPARED);
    }


    /**
     *
     * @return true media is ready for show
     */
    public synchronized boolean isReady() {
        // Also has a side effect: when a prepared layer is found and the round is not already
        // filled, onLayerPrepared is posted to the main looper, so onMediaPrepared can fire from
        // this check if it has not fired yet for the current config. Synchronization covers only
        // concurrent isReady calls on this instance.
        try {

            if (stopped) {
                GalrovelDebug.w("YumiMedia", "isReady Video is Stop", true);
                return false;
            }

            if (null == groupManager) {
                GalrovelDebug.w("YumiMedia", "media frequency is null  check the local config", true);
                return false;
            }
            // for old Providers
            List<YumiProviderBean> providerBeanList = new ArrayList<YumiProviderBean>(groupManager.getOldProviders());
            if (providerBeanList.isEmpty()) {
                GalrovelDebug.w("YumiMedia", "isReady media old providers is empty", true);
                return false;
            }

            List<AdListBean> reportList = new ArrayList<AdListBean>();
            for (YumiProviderBean current : providerBeanList) {
                final YumiBaseMediaLayer layer = LayerManager.getInstance().getLayer(current);
                if (layer == null) continue;
                if (layer.isMediaPrepared()) {
                    GalrovelDebug.d("YumiMedia", "isReady is return true :" + layer.getProviderId(), true);
                    if (handler.hasMessages(9)) {
                        removeHandlerMessages(9);
                    }
                    appendRecord(reportList, AdType.TYPE_MEDIA, LayerErrorCode.CODE_SUCCESS, layer.getProvider(), layer.getPid());
                    reportMergeEvent(reportList);
                    if (roundStatus != RoundStatus.ROUND_END_FILLED) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {

                            @Override
                            public void run() {
                                MediaController.this.onLayerPrepared(layer.getProvider());
                            }
                        });
                    }

                    return true;
                }
                appendRecord(reportList, AdType.TYPE_MEDIA, LayerErrorCode.CODE_FAILED, layer.getProvider(), layer.getPid());
            }
            reportMergeEvent(reportList);
        } catch (Exception e) {
            GalrovelDebug.e("YumiMedia", "media isReady method error", e, true);
        }
        GalrovelDebug.d("YumiMedia", "isReady is return false", true);
        return false;
    }
    
    /**
     * report log
     *
     * @param events
     */
    private void reportMergeEvent(List<AdListBean> events) {
        // Sends nothing for an empty list or while no config is held; any exception is logged and
        // swallowed, so reporting never breaks the ad flow.
        try {
            GalrovelDebug.d("YumiMedia", "media reportMergeEvent", true);
            if (events.isEmpty()) {
                GalrovelDebug.d("YumiMedia", "media reportMergeEvent is null", true);
                return;
            }
            if(getConfigResult()==null){
                GalrovelDebug.d("YumiMedia", "media reportMergeEvent failed ,getConfigResult is null", true);
                return;
            }
            AdReportUtils.reportMerge(activity, slotId, getConfigResult().getAppID(), getConfigResult().getCpID(), getConfigResult().getDevID(), getConfigResult().getConfigType(),
                    getConfigResult().getConfigID(), versionName, channelId, AdType.TYPE_MEDIA, getLayerTracker(), "", getConfigResult().getTrans(),
                    getConfigResult().getRequestType(), events);

        } catch (Exception e) {
            GalrovelDebug.e("YumiMedia", "media reportRound error :", e, true);
        }
    }

    /**
     * Removes each given message code that is currently queued.
     */
    private void removeHandlerMessages(int... what) {
        for (int key: what) {
            if(handler !=null && handler.hasMessages(key)){
                handler.removeMessages(key);
            }
        }
    }

    /**
     * Bound to the main looper, so every message, and the config reload it triggers, runs on the
     * main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // 5: next round, 9: retry the config request, 16: header bid material expired
            switch (msg.what) {
                case 5:
                case 9:
                    requestConfigFromServer();
                    break;
                case 16:
                    // Message 16 is sent only by onLayerPrepared, which always sets obj to the
                    // provider.
                    YumiProviderBean provider = (YumiProviderBean) msg.obj;

                    if (provider.getIsHeaderBid() == 1) {
                        AdReportUtils.sendTrack(activity,provider.getLurl());
                    }
                    // The provider is expired first, then a new config load starts a fresh round.
                    onProviderExpired(provider, AdType.TYPE_MEDIA);
                    requestConfigFromServer();
                    break;
                default:
            }
        }
    };





 /**
  * Holds the current group's providers whose result is still awaited. Entries are removed only by
  * prepare-failure callbacks and by the clear at each new group.
  */
 @NonNull
    private Set<Object> pendingProviders = new HashSet<Object>();
}
