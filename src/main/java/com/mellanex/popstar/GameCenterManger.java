/*
 * Tracks whether the player's real name is verified and, while it is not, counts play time on the
 * main thread. SetMainAcitve stores the activity and listener and starts verification. The
 * listener reports back through getVerifiedInfo(code, ...), which shows TimeOutLoginTips on
 * failure. StartCount and StopCount start and pause a one-second tick; after an hour of unverified
 * play it shows the same tips and restarts the count. All state lives in the single shared
 * instance.
 */
package com.mellanex.popstar;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The play gate: verifies the player's real name through the listener, and lets an unverified
 * player play for PLAY_LIMIT before asking to log in again or exit (TimeOutLoginTips).
 */
public class GameCenterManger {
    public interface LoginListener {
        void mLogin();

        boolean isLogin();

        /** Starts verification; its result comes back through GameCenterManger.getVerifiedInfo. */
        void getVerifiedInfo();

        void CheckHttp();

        void exitTip();

        void loginOrExitTip();

        void exit();

        boolean isNeedChekHttp();
    }

    public static final int VERIFIED_ADULT = 3;
    public static final int VERIFIED_MINOR = 28;
    /** Play time allowed while unverified. */
    private static final int PLAY_LIMIT_SECONDS = 60 * 60;

    private static GameCenterManger instance;
    private Activity mActivity;
    private LoginListener mListener;
    /**
     * -1 means no result yet or a failed check; only 3 or 28 count as verified.
     */
    private int mVerifiedCode = -1;
    /**
     * Kept across StopCount and StartCount, and reset to 0 only on reaching the limit.
     */
    private int mPlayedSeconds = 0;
    /**
     * The handler is bound to the main looper, so the tick and the tips run on the UI thread and
     * the counter is touched from that thread alone.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** Counts one second of unverified play; at the limit it asks to log in again or exit. */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the loop once verification arrives; StartCount
            // starts it again only if the player is still unverified.
            if (getVerifiedState()) return;
            // Example: the 3600th tick reaches the limit, so the tips show and counting starts
            // again from 0, asking again an hour later.
            if (++mPlayedSeconds >= PLAY_LIMIT_SECONDS) {
                mPlayedSeconds = 0;
                if (mActivity != null) TimeOutLoginTips.getInstance().showTips(mActivity);
            }
            // The tick reposts itself every second until removeCallbacks in StartCount or
            // StopCount drops it.
            mHandler.postDelayed(this, 1000);
        }
    };

    public static synchronized GameCenterManger getInstance() {
        if (instance == null) instance = new GameCenterManger();
        return instance;
    }

    /**
     * Call this before StartCount so the tick has an activity to show tips over. The singleton
     * holds the activity until the next call.
     */
    public void SetMainAcitve(Activity activity, LoginListener listener) {
        mActivity = activity;
        mListener = listener;
        if (listener.isNeedChekHttp()) {
            listener.CheckHttp();
        }
        // Verification starts only for a logged-in player. Otherwise no result arrives,
        // mVerifiedCode stays -1 and the count runs.
        if (listener.isLogin()) {
            listener.getVerifiedInfo();
        }
    }

    public LoginListener getLoginListener() {
        return mListener;
    }

    /** Records a verification result: 3 adult, 28 minor, -1 failed (asks to log in again or exit). */
    public void getVerifiedInfo(int code, int unused) {
        mVerifiedCode = code;
        // Any code other than 3 or 28 asks to log in again or exit, and the tick keeps counting.
        if (!getVerifiedState() && mActivity != null) {
            TimeOutLoginTips.getInstance().showTips(mActivity);
        }
    }

    public boolean getVerifiedState() {
        return mVerifiedCode == VERIFIED_ADULT || mVerifiedCode == VERIFIED_MINOR;
    }

    public boolean isNetConnected(Context context) {
        return Helper.isNetConnected(context);
    }

    /** Runs the unverified play-time count (the game is in front). */
    public void StartCount() {
        // Removing first keeps repeated calls from running two ticks at once, which would count
        // time twice as fast.
        mHandler.removeCallbacks(mTick);
        // An already verified player gets no tick at all.
        if (!getVerifiedState()) mHandler.postDelayed(mTick, 1000);
    }

    /** Pauses the count, keeping the time played. */
    public void StopCount() {
        mHandler.removeCallbacks(mTick);
    }

    public void exitGameDirect() {
        if (mListener != null) mListener.exit();
    }
}
