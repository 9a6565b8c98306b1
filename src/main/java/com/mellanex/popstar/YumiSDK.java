/*
 * Wraps an ad SDK behind AdvertisingInterface: init builds an interstitial, a bottom-centred
 * banner, a rewarded media controller and a preloading native-ad helper from per-channel slot ids,
 * then measures the screen. The show, hide and remove methods later drive those objects, and
 * native-ad placement and visibility run on the UI thread. Slot ids, channel, version, screen size
 * and the native shown/hidden flags are shared across calls, so init must run before the methods
 * that use the objects it builds. While isDisableSDK is true, each public instance method returns
 * at once and only getSplashId does work.
 */
package com.mellanex.popstar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.mellanex.popstar.common.AdvertisingInterface;
import com.zenrimex.android.sdk.ads.formats.YumiNativeAdOptions;
import com.zenrimex.android.sdk.ads.interstitial.MediaController;
import com.zenrimex.android.sdk.ads.interstitial.YumiInterstitialController;
import com.zenrimex.android.sdk.ads.publish.AdError;
import com.zenrimex.android.sdk.ads.publish.NativeContent;
import com.zenrimex.android.sdk.ads.publish.YumiBanner;
import com.zenrimex.android.sdk.ads.publish.YumiNative;
import com.zenrimex.android.sdk.ads.publish.YumiSettings;
import com.zenrimex.android.sdk.ads.publish.enumbean.AdSize;
import com.zenrimex.android.sdk.ads.publish.listener.IYumiBannerListener;
import com.zenrimex.android.sdk.ads.publish.listener.IYumiInterstitialListener;
import com.zenrimex.android.sdk.ads.publish.listener.IYumiMediaListener;
import com.zenrimex.android.sdk.ads.publish.listener.IYumiNativeListener;
import com.yumimobi.yumiadshelper.NativeHelper;
import com.galrovel.iap.GalrovelJNI;

import java.util.List;

public class YumiSDK implements AdvertisingInterface {
    final private String TAG="YumiSDK";

    /**
     * Static and set to true here; every public instance method checks it first, and
     * isMediaPrepared then reports false.
     */
    private static boolean isDisableSDK=true;// Disable SDK
    private YumiBanner banner;
    private MediaController media;
    private YumiInterstitialController interstitial;
    /**
     * Set by the interstitial listener: true once an ad is prepared, false again after it is
     * exposed or fails to expose.
     */
    public boolean isInterstitialPrepared;

    private YumiNative nativeAd;
    private float mDensity;
    /**
     * Set in init from the display metrics, possibly adjusted for the navigation bar, then
     * replaced by the decor view size on each ready ShowNativeAd.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Static cache, so the splash id is resolved once per process and every later call returns the
     * same value, whichever Activity is passed.
     */
    private static String posSplashId;
    /**
     * True between a native ad being placed on the UI thread and RemoveNativeAd; SetHiddenNativeAd
     * only acts while it is set.
     */
    private boolean isShowNativeAd = false;
    private int mNotchHeight = 0;


    /**
     * Indices used here: 0 banner, 1 interstitial, 2 media, 3 native, and 4 the splash id read by
     * getSplashId.
     */
    String[] slotIds = null;
    private String mChannelID = "";
    private String mVersion = "";//版本号
    private NativeHelper mNativeHelper;
    /**
     * Holds the handler from the most recent native load failure, so onDestroy can drop its
     * pending retry.
     */
    private Handler mNativeRetryHandler;


    /**
     * Compares the raw channel id from Helper, not the renamed value that init produces, so the
     * two channel overrides here match the same ids as in init.
     */
    public static String getSplashId(Activity act) {
        if (posSplashId == null) {
            String[] ids = Helper.getYumiSlotsID(act);
            String chID = Helper.getChannelID(act);
            posSplashId= ids[4];
            if (chID.equals("zy227"))
                posSplashId= "";//splash id
            if (chID.equals("zy149"))
                posSplashId= "YOUR_YUMI_SPLASH_ID";//splash id
        }
        return posSplashId;
    }

    /**
     * Builds every ad object and must run before the other instance methods, since they
     * dereference the fields set here. The slot array returned by Helper is overwritten in place
     * for the two override channels.
     */
    @Override
    @SuppressLint("NewApi")
    public void init(Activity act) {

        if (isDisableSDK)
            return;
        slotIds = Helper.getYumiSlotsID(act);

        mChannelID = Helper.getChannelID(act);

        // Channel overrides must run before the ad objects are built, since those read slotIds and
        // mChannelID. This branch renames the channel, so the next check cannot also match.
        if(mChannelID.equals("zy227"))
        {
            mChannelID = "SamSung";
            slotIds[0] = "YOUR_SAMSUNG_BANNER_ID";
            slotIds[1] = "YOUR_SAMSUNG_INTERSTITIAL_ID";
            slotIds[2] = "YOUR_SAMSUNG_MEDIA_ID";
            slotIds[3] = "YOUR_SAMSUNG_NATIVE_ID";
        }

        if (mChannelID.equals("zy149"))
        {
            slotIds[0] = "YOUR_YUMI_BANNER_ID";
            slotIds[1] = "YOUR_YUMI_INTERSTITIAL_ID";
            slotIds[2] = "YOUR_YUMI_MEDIA_ID";
            slotIds[3] = "YOUR_YUMI_NATIVE_ID";
        }

        mDensity = act.getResources().getDisplayMetrics().density;


        interstitial = new YumiInterstitialController(act, slotIds[1], true);
        interstitial.loadInterstitial();
        interstitial.setChannelId(mChannelID);              // 设置渠道号
        mVersion = popStarA.getopt("version");                     // 设置当前App版本号
        interstitial.setVersionName(mVersion);
        interstitial.setInterstitialListener(new IYumiInterstitialListener() {
            @Override
            public void onInterstitialPreparedFailed(AdError adError) {
            }

            @Override
            public void onInterstitialPrepared() {
                isInterstitialPrepared = true;
            }

            @Override
            public void onInterstitialExposure() {
                isInterstitialPrepared = false;
            }

            @Override
            public void onInterstitialExposureFailed(AdError adError) {
                isInterstitialPrepared = false;
            }

            @Override
            public void onInterstitialStartPlaying() {
            }

            @Override
            public void onInterstitialClicked() {
            }

            @Override
            public void onInterstitialClosed() {
            }
        });

        // An extra full-width, wrap-height content view anchored at bottom centre becomes the
        // banner container, so the banner overlays the game instead of resizing it.
        FrameLayout layout = new FrameLayout(act);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        act.addContentView(layout, params);

        // 初始化Banner对象
        banner = new YumiBanner(act, slotIds[0], true);
        banner.setBannerContainer(layout, AdSize.BANNER_SIZE_320X50);// 设置容器和广告尺寸
        banner.setChannelID(mChannelID);
        banner.setVersionName(mVersion);
        banner.setBannerEventListener(bannerListener);// 设置Banner监听器
        banner.requestYumiBanner();//请求并展示
        // The banner is requested and then dismissed at once, so it stays hidden until showBanner
        // calls resumeBanner.
        banner.dismissBanner();


        // 初始化Media对象
        media = new MediaController(act, slotIds[2]);
        media.setChannelId(mChannelID);
        media.setVersionName(mVersion);
        media.setMediaListener(mediaListener);
        media.requestYumiMedia();


        ////////////////////////////////////////////////////////////////////////
        //        NativeHelper to Preload Ad
        //////////////////////////////////////////////////////////////////////////

        YumiNativeAdOptions adOptions = new YumiNativeAdOptions.Builder().build();
        nativeAd = new YumiNative(act, slotIds[3], adOptions);
        nativeAd.setChannelID(mChannelID);
        nativeAd.setVersionName(mVersion);

        Log.i(TAG, "ShowNativeAd YUmiID=" + slotIds[3]);

        mNativeHelper = new NativeHelper(act, nativeAd);
        mNativeHelper.setNativeEventListener(nativeAdListener);
        // 设置背景为白色
        mNativeHelper.setBackground(Color.WHITE);
        mNativeHelper.loadAd(2);
        // 设置缓存阀值
        mNativeHelper.setCacheThreshold(1);

        mScreenWidth = act.getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = act.getResources().getDisplayMetrics().heightPixels;
        Log.i(TAG, "screen width:" + mScreenWidth + " height:" + mScreenHeight);

        WindowManager windowManager = act.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Point outSize = new Point();
        int navigationBarHeight=0;

        // getRealSize includes system bars. Below API 17 outSize falls back to the metrics size,
        // so the check below can pass only when the navigation bar height is 0, and nothing
        // changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(outSize);
            Log.i(TAG, "screen outSize width:" + outSize.x + " outSize height:" + outSize.y);
        } else {
            outSize.x=mScreenWidth;
            outSize.y=mScreenHeight;
        }
        Resources resources = act.getResources();
        int  resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            navigationBarHeight = resources.getDimensionPixelSize(resourceId);
            Log.i(TAG, " navigationBarHeight:" + navigationBarHeight);
        }

        // Example: metrics height 1920, navigation bar 126, real height 2160; 2046 fits within
        // 2160, so the height becomes 2046 and the notch 114. If the sum exceeds the real height,
        // both values stay unchanged.
        if((mScreenHeight+navigationBarHeight)<=outSize.y) {
            mScreenHeight+=navigationBarHeight; //这里会多了底部虚拟导航栏的高度。
            mNotchHeight =outSize.y-mScreenHeight;
        }
        Log.i(TAG, "screen width:" + mScreenWidth + " height:" + mScreenHeight + " Notch:" + mNotchHeight);

    }
    /**
     * Takes a rectangle in 320x480 game units with y measured from the bottom. When the helper is
     * not ready, the request is only logged and dropped, not queued for later.
     */
    public void ShowNativeAd(Activity act, float x, float y, float nW, float nH) {
        //cocos 坐标系统 (y,0)
        //屏幕坐标系统 (0,y)
        if (isDisableSDK)
            return;

        if (mNativeHelper.isReady()) {

            // Read on the calling thread before posting. The runnable reads the fields when it
            // runs, so a later call can change them first.
            mScreenHeight= act.getWindow().getDecorView().getHeight();
            mScreenWidth= act.getWindow().getDecorView().getWidth();

            popStarA.context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //屏幕分辨率和手机分辨率
                    double scaleX = mScreenWidth /  320.0;
                    double scaleY  =  mScreenHeight / 480.0;
                    Log.i(TAG, "screen width:" + mScreenWidth + " height:" + mScreenHeight+" NotchHeight:"+mNotchHeight);
                    Log.i(TAG, "NativeAd InGame (" + x + ", " + y + ", "+nW+", "+nH+")");
                    Log.i(TAG, "NativeAd InPhone (" + (int)(x * scaleX) + ", " + (mScreenHeight - (int)(y * scaleY))  + ", "+(int)(nW* scaleX)+", "+(int)(nH* scaleY)+")");

                    Log.i(TAG, "NativeAd InPhoneFullscreen (" + (int)(x * scaleX) + ", " + (mScreenHeight-(int)(y *  scaleY))  + ", "+(int)(nW* scaleX)+", "+(int)(nH* scaleY)+")");

                    // 展示原生广告内容
                    try {
                        // Blocks the UI thread 300 ms before placement; an interrupt only prints
                        // the trace and placement continues.
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // 注意要使用原生小数点进行运算并误差修正，最后才转变为整数
                    mNativeHelper.setLocation((int) Math.floor(x * scaleX), (int) Math.floor(mScreenHeight - y * scaleY),
                            (int) Math.ceil(nW * scaleX), (int) Math.ceil(nH * scaleY));
                    mNativeHelper.showNext();

                    isShowNativeAd = true;

                    // A hide requested before this runnable ran is applied right after showing, so
                    // the ad never stays visible against the recorded wish.
                    if (isNativeHidden) {
                        mNativeHelper.hide();
                    }
                }
            });
        } else {
            Log.i(TAG, "ShowNativeAd isReady: False");

        }
    }

    public void RemoveNativeAd() {
        if (isDisableSDK)
            return;
        Log.i(TAG, "RemoveNativeAd");
        popStarA.context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mNativeHelper.remove();
                // A show queued before this removal has run by now and set it again.
                isShowNativeAd = false;
            }
        });
        // Cleared on the calling thread too, so a SetHiddenNativeAd issued right after this
        // returns early instead of posting to a removed ad.
        isShowNativeAd = false;
        // Resetting the hidden wish makes the next ShowNativeAd visible unless hiding is requested
        // again.
        isNativeHidden = false;
    }

    boolean isNativeHidden = false;

    /**
     * The wish is stored even when no ad is shown, so a later ShowNativeAd can apply it. isHidden
     * must not be null, because unboxing it at the assignment throws NullPointerException.
     */
    public void SetHiddenNativeAd(final Boolean isHidden) {
        if (isDisableSDK)
            return;
        Log.i(TAG, "SetHiddenNativeAd:" + isHidden);
        isNativeHidden = isHidden;
        if (!isShowNativeAd)
            return;
        popStarA.context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isHidden) {
                    mNativeHelper.hide();
                } else {
                    mNativeHelper.show();
                }
            }
        });
    }


    /**
     * Truncates toward zero: density 2.75 and 50 dp give 137.5, returned as 137. It relies on
     * mDensity, which is 0 until init runs.
     */
    private int dp2px(int dpValue) {
        return (int) (mDensity * dpValue);
    }

    /**
     * Native Ad Listener
     */
    private IYumiNativeListener nativeAdListener = new IYumiNativeListener() {
        /**
         * 原生广告获取成功
         */
        @Override
        public void onLayerPrepared(List<NativeContent> nativeContents) {
            Log.i(TAG, "IYumiNativeListener onLayerPrepared: " + nativeContents);
        }

        /**
         * 原生广告展示点击
         */
        @Override
        public void onLayerClick() {

            Log.i(TAG, "IYumiNativeListener onLayerClick: " );
        }

        /**
         * 原生广告获取失败
         */
        @Override
        public void onLayerFailed(AdError adError) {

            Log.w(TAG, "IYumiNativeListener onLayerFailed: " + adError );
            // Retries the preload one minute after a failure. new Handler() binds to the calling
            // thread's Looper, so this callback must arrive on a thread that has one. onDestroy
            // drops a retry still pending.
            (mNativeRetryHandler = new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.w(TAG, "---------------Native failed-----------" );
                    mNativeHelper.loadAd(2);
                }
            }, 60 * 1000L);
            Log.w(TAG, "IYumiNativeListener onLayerFailed: " + adError );

        }

        @Override
        public void onExpressAdClosed(NativeContent nativeContent) {
            Log.i(TAG, "IYumiNativeListener onExpressAdClosed: " + nativeContent );
        }

        @Override
        public void onExpressAdRenderFail(NativeContent nativeContent, String errorMsg) {
            Log.i(TAG, "IYumiNativeListener onExpressAdRenderFail: " + nativeContent+"---string:"+errorMsg);
        }

        @Override
        public void onExpressAdRenderSuccess(NativeContent nativeContent) {
            Log.i(TAG, "IYumiNativeListener onExpressAdRenderSuccess: " + nativeContent);
        }
    };




    public void ShowDebugging(final Activity act) {
        if (isDisableSDK)
            return;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes all four slot ids, channel and version to the SDK debug screen, so it
                // needs the values that init filled in.
                YumiSettings.startDebugging(act, slotIds[0], slotIds[1],slotIds[2], slotIds[3],mChannelID,mVersion);
            }
        });
    }

    //banner 广告监听事件
    private IYumiBannerListener bannerListener = new IYumiBannerListener() {
        @Override
        public void onBannerPreparedFailed(AdError error) {
            Log.d(TAG, "onBannerPreparedFailed=" + error);
        }

        @Override
        public void onBannerPrepared() {
            Log.d(TAG, "onBannerPrepared");
        }

        @Override
        public void onBannerExposure() {
            Log.d(TAG, "onBannerExposure");
        }

        @Override
        public void onBannerClicked() {
            Log.d(TAG, "onBannerClicked");
        }

        @Override
        public void onBannerClosed() {
            Log.d(TAG, "onBannerClosed");
        }
    };

    @Override
    public void showBanner(Activity act) {
        if (isDisableSDK)
            return;
        Log.d(TAG, "showBanner");
        // Resumes the banner that init requested and dismissed, making it visible in the bottom
        // container.
        banner.resumeBanner();
    }

    @Override
    public void hideBanner(Activity act) {
        if (isDisableSDK)
            return;
        Log.d(TAG, "hideBanner");
        banner.dismissBanner();
    }

    @Override
    public void showInterstitial(Activity act) {
        if (isDisableSDK)
            return;
        Log.d(TAG, "showInterstitial");

        // With the debug interstitial id, the first call on this instance opens the debug screen
        // in place of an ad. Every later call shows the interstitial.
        if (slotIds[1].equals("YOUR_YUMI_DEBUG_INTERSTITIAL_ID") && (!hasShowDebug)) {//调试用的插屏ID只在首次时显示调试界面
            hasShowDebug = true;
            ShowDebugging(act);
        } else {

            interstitial.showInterstitial();
        }
    }

    private IYumiMediaListener mediaListener = new IYumiMediaListener() {
        @Override
        public void onMediaClosed(boolean notFinished) {
            Log.d(TAG, "onMediaClosed");
        }

        @Override
        public void onMediaPrepared() {
            Log.d(TAG, "onMediaPrepared");
        }

        @Override
        public void onMediaPreparedFailed(AdError error) {
            Log.d(TAG, "onMediaPreparedFailed");
        }

        @Override
        public void onMediaExposureFailed(AdError error) {
            Log.d(TAG, "onMediaExposureFailed");
        }

        @Override
        public void onMediaExposure() {
            Log.d(TAG, "onMediaExposure");
        }

        @Override
        public void onMediaStartPlaying() {
            Log.d(TAG, "onMediaStartPlaying");
        }

        @Override
        public void onMediaClicked() {
            Log.d(TAG, "onMediaClicked");
        }

        @Override
        public void onMediaRewarded() {
            Log.d(TAG, "onMediaRewarded");
            // A reward removes any native ad, clearing its flags, and then sends message code 823
            // through GalrovelJNI.
            RemoveNativeAd();
            GalrovelJNI.sendMessage(823);
        }
    };

    /**
     * Starts at 0, so the first ready call always passes the debounce, because the current time in
     * milliseconds is far larger.
     */
    private long showMediaTime;//最后一次显示media的时间

    @Override
    public void showMedia(final Activity act) {
        if (isDisableSDK)
            return;
        Log.d(TAG, "showMedia");

        // The debounce is checked only when media is ready and the network is connected; otherwise
        // a toast is posted to the UI thread and the timestamp is left alone.
        if ((media.isReady()) && Helper.isNetConnected(act)) {
            long t0 = System.currentTimeMillis();
            // Example: last show at 10000 ms, now 12500 ms; 2500 is under 3000, so the call is
            // ignored and showMediaTime keeps 10000.
            if ((t0 - showMediaTime) < 3 * 1000) //如果重复点击太快
                return;

            showMediaTime = t0;
            media.showMedia();
        } else {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(act, "暂时没有广告了，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public boolean isMediaPrepared(Activity act) {
        if (isDisableSDK)
            return false;
        // Reports only the media controller's state; the network check in showMedia is not applied
        // here.
        return media.isReady();
    }

    boolean hasShowDebug = false;

    @Override
    public void onPause(Activity act) {
    }

    @Override
    public void onResume(Activity act) {
    }

    @Override
    public void onDestroy(Activity act) {
        if (isDisableSDK)
            return;
        // Releases the interstitial, banner, media controller and native helper, then drops a
        // native reload still pending on the last retry handler.
        interstitial.destroy();
        banner.destroy();
        media.destroy();

        mNativeHelper.destroy();
        if (mNativeRetryHandler != null) {
            mNativeRetryHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onBackPressed(Activity act) {
        if (isDisableSDK)
            return;
        // Forwards the back press to the interstitial controller; its result is not returned to
        // the caller.
        interstitial.handleBackPressed();
    }

}
