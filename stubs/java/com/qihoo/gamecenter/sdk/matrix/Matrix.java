// Stand-in for the 360 game SDK's entry point (sign-in, pay, real-name, quit): no 360 service is reached;
// each call answers on the main looper as a cancelled sign-in or an unpaid order would.
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import java.util.HashMap;
import java.util.Map;

public class Matrix {
    private static final String TAG = "Matrix";

    private static final Map<Integer, String> answers = new HashMap<Integer, String>();

    /** For tests only: the answer to give for a function code; null brings back the stand-in's own. */
    public static void setAnswer(int functionCode, String json) {
        if (json == null) {
            answers.remove(functionCode);
        } else {
            answers.put(functionCode, json);
        }
    }

    /** SDK init: answers 2092 (init done). */
    public static void setActivity(final Activity activity, final CPCallBackMgr.MatrixCallBack callBack, boolean debug) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.execute(activity, 2092, "");
            }
        });
    }

    public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
        answer(intent, callback);
    }

    /** Opens the SDK's screen (ContainerActivity) and answers for it. */
    public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
        // Answers right after starting the screen, without waiting for it to close, whereas the
        // SDK answers once the user has acted.
        context.startActivity(intent);
        answer(intent, callback);
    }

    public static String getAppKey(Context context) {
        return "YOUR_360_APP_KEY";
    }

    private static void answer(Intent intent, final IDispatcherCallback callback) {
        int code = intent.getIntExtra("function_code", 0);
        // An answer stored by setAnswer wins; an intent without function_code counts as 0 and gets
        // the default error answer.
        final String data = answers.containsKey(code) ? answers.get(code) : defaultAnswer(code);
        Log.d(TAG, "function " + code + " answers " + data);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFinished(data);
            }
        });
    }

    private static String defaultAnswer(int code) {
        switch (code) {
            case 257: // login
            case 258: // switch account
                return "{\"errno\":-1}";
            case 1025: // pay
                return "{\"error_code\":-1,\"error_msg\":\"unpaid\"}";
            case 2050: // quit
                return "{\"which\":-1}";
            default: // anti-addiction 2052, real-name 260 ...
                return "{\"error_code\":-1,\"error_msg\":\"no 360 service\"}";
        }
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void destroy(Context context) {
    }
}
