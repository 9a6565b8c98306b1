// Stand-in for the 360 game SDK's statistics (com.qihoo.stat.QHStatDo): each call is only logged.
package com.qihoo.stat;

import android.util.Log;

public class QHStatDo {
    private static final String TAG = "QHStatDo";

    public static void startLevel(String levelId) {
        Log.i(TAG, "startLevel " + levelId);
    }

    public static void finishLevel(String levelId) {
        Log.i(TAG, "finishLevel " + levelId);
    }

    public static void failLevel(String levelId, String reason) {
        Log.i(TAG, "failLevel " + levelId + " " + reason);
    }

    public static void use(String item, int count, int value) {
        Log.i(TAG, "use " + item + " " + count + " " + value);
    }
}
