/*
 * Shows a full-screen splash screen and then moves on to the game activity popStarA. When
 * isDisableSDK is set it waits two seconds and switches. Otherwise it loads a YumiSplash ad into
 * the container and leaves once the ad fails or is closed. goNext and the onResume/onPause pair
 * share mCanJump so the jump only happens while the activity is in the foreground, and isGoNext
 * keeps it from happening twice.
 */
package com.mellanex.popstar;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mellanex.popstar.utils.Utils;
import com.zenrimex.android.sdk.ads.publish.AdError;
import com.zenrimex.android.sdk.ads.publish.YumiSplash;
import com.zenrimex.android.sdk.ads.publish.listener.IYumiSplashListener;

public class SplashActivity extends Activity {
    private static final String TAG = "SplashActivity";

    /**
     * Selects the branch in onCreate: true uses the fixed two-second timer, false loads the splash
     * ad.
     */
    private static boolean isDisableSDK = true;

    private YumiSplash mSplash;	// 开屏对象
    private ViewGroup mContainer;
    private ImageView mImageBg;

    /**
     * Cleared in onPause and set in onResume; goNext navigates only when it is already true,
     * otherwise it just sets it so the next onResume finishes the job.
     */
    private boolean mCanJump = false;
    boolean isGameResume = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取游戏是否是重启的标志
        Intent intent = getIntent();
        // When this extra is true, goNext finishes this activity instead of starting popStarA
        // again.
        isGameResume = intent.getBooleanExtra("onGameResume", false);
        // 去掉标题栏，需要在setContentView()前调用
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 刘海屏设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            // On Android P and later, short-edges cutout mode lets the window draw into the notch
            // area, and the layout flags let content extend behind the status bar.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            int uiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            getWindow().getDecorView().setSystemUiVisibility(uiVisibility);
        }

        // Layout and view ids are looked up by name through Utils.getResByID rather than through R
        // constants.
        setContentView(Utils.getResByID(this, "activity_splash", "layout"));

        mContainer = (ViewGroup) this.findViewById(Utils.getResByID(this, "splash_Container", "id"));
        mImageBg = (ImageView) this.findViewById(Utils.getResByID(this, "splash_bg", "id"));

        if(isDisableSDK){
            // The Handler is created on the main thread, so after 2000 ms the runnable starts
            // popStarA and finishes this activity on the UI thread; this path ignores isGameResume
            // and mCanJump.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    Intent goPopStar = new Intent(SplashActivity.this, popStarA.class);
                    SplashActivity.this.startActivity(goPopStar);
                    SplashActivity.this.finish();
                }
            }, 2000);
        }else{
            String idStr = YumiSDK.getSplashId(this);
            // With no placement id there is no ad to show; goNext here runs before onResume, so it
            // only sets mCanJump and the first onResume performs the jump.
            if (idStr == null || idStr.equals("")) {
                goNext();
                return;
            }

            // 创建开屏 YumiSplash对象, contatinerView用来填充广告内容，placementId 广告位，listener开屏监听器
            mSplash = new YumiSplash(SplashActivity.this, mContainer, idStr);
            mSplash.setSplashListener(mListener);
            // 加载广告
            mSplash.loadAdAndShowInWindow();
        }
    }

    /**
     * Two-step gate: if the ad closes while resumed (mCanJump true), it navigates at once; if it
     * closes while paused, for example after the user left through an ad click, it sets mCanJump
     * to true, and the following onResume calls goNext again to navigate.
     */
    private void goNext(){
        if(mCanJump){
            if(isGoNext)return;
            isGoNext = true;
            if(isGameResume){
                finish();
            }else{
                startActivity(new Intent(SplashActivity.this, popStarA.class));
                finish();
            }
            return;
        }else{
            mCanJump = true;
        }
    }

    /**
     * Set on the first navigation so later calls from the listener or onResume return without
     * starting popStarA a second time.
     */
    private boolean isGoNext = false;
    private IYumiSplashListener mListener = new IYumiSplashListener() {
        @Override
        public void onSplashAdSuccessToShow() {
            Log.i(TAG, "onSplashAdSuccessToShow");
            // Hides the placeholder background once the ad is visible; onSplashAdClosed shows it
            // again before leaving.
            mImageBg.setVisibility(View.GONE);
        }

        @Override
        public void onSplashAdFailToShow(AdError error) {
            Log.w(TAG, "onSplashAdFailToShow:" + "Code=" + error.getErrorCode()
                    + " , Msg=" + error.getErrorMessage());
            goNext();
        }

        @Override
        public void onSplashAdClicked() {
            Log.i(TAG, "onSplashAdClicked");
        }

        @Override
        public void onSplashAdClosed() {
            Log.i(TAG, "onSplashAdClosed");
            mImageBg.setVisibility(View.VISIBLE);
            goNext();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        if (mCanJump) {
            goNext();
        }
        // Set after the check so the first onResume after onCreate does not navigate; it only
        // marks the activity as ready.
        mCanJump = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCanJump = false;
    }

    // 开屏期间屏蔽返回键和Home键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so back cannot dismiss the splash before it finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
};
