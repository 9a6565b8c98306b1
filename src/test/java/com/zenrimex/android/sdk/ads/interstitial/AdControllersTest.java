/*
 * Runs the interstitial and media controllers against LayerFactory, whose setAnswer makes each
 * layer prepare, fail or never answer, with time moved by idling the main looper. One proxy
 * implements both listener interfaces and logs each callback name, with an AdError's code and
 * message added, so tests compare the whole ordered event list. setUp resets the factory to
 * PREPARE before building the activity, because the answer is static and would otherwise carry
 * over from the last test.
 */
package com.zenrimex.android.sdk.ads.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;

import com.zenrimex.android.sdk.ads.manager.LayerFactory;
import com.zenrimex.android.sdk.ads.publish.AdError;
import com.zenrimex.android.sdk.ads.publish.enumbean.MediaStatus;
import com.zenrimex.android.sdk.ads.publish.listener.IYumiInterstitialListener;
import com.zenrimex.android.sdk.ads.publish.listener.IYumiMediaListener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdControllersTest {
    private final List<String> events = new ArrayList<String>();
    private final Object listener = Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {IYumiInterstitialListener.class, IYumiMediaListener.class}, (proxy, method, args) -> {
                String event = method.getName();
                // args is null for callbacks without parameters; only an AdError first argument
                // adds detail.
                if (args != null && args[0] instanceof AdError) {
                    event += " " + ((AdError) args[0]).getErrorCode() + " " + ((AdError) args[0]).getErrorMessage();
                }
                events.add(event);
                return null;
            });
    private Activity activity;

    @Before
    public void setUp() {
        LayerFactory.setAnswer(LayerFactory.PREPARE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Advances the looper's clock and runs the tasks that fall due, so timeouts pass without real
     * waiting.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private int count(String event) {
        return Collections.frequency(events, event);
    }

    private YumiInterstitialController interstitial(String slotId) {
        YumiInterstitialController controller = new YumiInterstitialController(activity, slotId, true);
        controller.setInterstitialListener((IYumiInterstitialListener) listener);
        controller.loadInterstitial();
        return controller;
    }

    @Test
    public void interstitialPreparesOnceShowsAndStartsTheNextRound() {
        YumiInterstitialController controller = interstitial("slot_i");
        // 100 ms of looper time is enough for the round to prepare.
        idle(100);
        assertEquals(List.of("onInterstitialPrepared"), events);
        idle(6000); // the group's time ends: a prepared round stays as it is
        assertEquals(List.of("onInterstitialPrepared"), events);
        assertTrue(controller.isReady());

        // Showing gives exposure and close, then a new round prepares, so the controller is ready
        // again.
        controller.showInterstitial();
        idle(100);
        assertEquals(List.of("onInterstitialPrepared", "onInterstitialExposure", "onInterstitialClosed",
                "onInterstitialPrepared"), events);
        assertTrue(controller.isReady());
        controller.destroy();
    }

    @Test
    public void failedOrSilentGroupEndsRoundWithNoFill() {
        // Every layer fails, and the round ends in no fill.
        LayerFactory.setAnswer(LayerFactory.FAIL);
        YumiInterstitialController failing = interstitial("slot_fail");
        idle(100);
        assertEquals(List.of("onInterstitialPreparedFailed ERROR_NO_FILL standin errorMsg: no fill"), events);
        failing.destroy();

        events.clear();
        LayerFactory.setAnswer(LayerFactory.SILENT);
        YumiInterstitialController silent = interstitial("slot_silent");
        // At 4900 ms the silent round has not yet timed out.
        idle(4900);
        assertFalse(silent.isReady());
        // Showing before anything is prepared reports a prepared-failed event with CODE_FAILED at
        // once.
        silent.showInterstitial();
        assertEquals(List.of("onInterstitialPreparedFailed CODE_FAILED Interstitial showing failed."), events);
        events.clear();
        // By 5100 ms the round has timed out and ends with no_callback_response, so the timeout
        // falls between those two times.
        idle(200);
        assertEquals(List.of("onInterstitialPreparedFailed ERROR_NO_FILL standin errorMsg: no_callback_response"), events);
        silent.destroy();
    }

    @Test
    public void noRequestWithoutSlotIdOrAfterDestroy() {
        YumiInterstitialController noSlot = interstitial("");
        YumiInterstitialController destroyed = interstitial("slot_d");
        destroyed.destroy();
        // Neither an empty slot id nor a controller destroyed before the looper ran produces any
        // event, even after 10 s.
        idle(10000);
        assertEquals(List.of(), events);
        assertFalse(noSlot.isReady());
        assertFalse(destroyed.isReady());
    }

    @Test
    public void mediaPreparesShowsRewardsAndThrottlesShows() {
        MediaController media = new MediaController(activity, "slot_m");
        media.setMediaListener((IYumiMediaListener) listener);
        // No rewards before a request; 10 once the media has prepared.
        assertEquals(0, media.getRemainRewards());
        media.requestYumiMedia();
        idle(100);
        assertEquals(List.of("onMediaPrepared"), events);
        assertTrue(media.isReady());
        assertEquals(10, media.getRemainRewards());
        // The controller reads remaining rewards from this stored count on each call, so writing 3
        // changes the next answer.
        activity.getSharedPreferences("29b2e3aa7596f75d0fda1f1f56183907", Context.MODE_PRIVATE).edit()
                .putInt("sp_incentived_times", 3).commit();
        assertEquals(3, media.getRemainRewards());

        assertEquals(MediaStatus.ON_SHOW, media.showMedia());
        // A second show before the looper runs is refused with ON_VIDEO_PLAYING; its failure is
        // logged at once, ahead of the first show's exposure, which runs only when the looper
        // idles.
        assertEquals(MediaStatus.ON_VIDEO_PLAYING, media.showMedia());
        idle(100);
        // The rewarded show ends by preparing the next media, as the interstitial does.
        assertEquals(List.of("onMediaPrepared", "onMediaExposureFailed ERROR_FAILED_TO_SHOW Call show method too frequent.",
                "onMediaExposure", "onMediaRewarded", "onMediaClosed", "onMediaPrepared"), events);
        media.destroy();
    }

    @Test
    public void mediaSendsNoRequestWithoutTheSdkActivity() {
        // Without this activity registered in the package manager, requestYumiMedia sends nothing,
        // and no event comes even after 10 s.
        shadowOf(activity.getPackageManager()).removeActivity(new ComponentName(activity,
                "com.zenrimex.android.sdk.ads.self.playableads.presenter.APIAdActivity"));
        MediaController media = new MediaController(activity, "slot_m2");
        media.setMediaListener((IYumiMediaListener) listener);
        media.requestYumiMedia();
        idle(10000);
        assertEquals(List.of(), events);
        assertFalse(media.isReady());
        media.destroy();
    }
}
