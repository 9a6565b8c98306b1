/*
 * Shows a confirm dialog on the activity's UI thread. Its positive button calls
 * GameCenterManger.exitGameDirect, which forwards to the exit method of the listener registered
 * through SetMainAcitve. The negative button only closes the dialog. One lazily made instance is
 * shared by all callers.
 */
package com.mellanex.popstar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** Asks whether to leave the game; yes exits through the play gate's listener. */
public class ExitTips {
    private static ExitTips instance;

    public static ExitTips getInstance() {
        if (instance == null) instance = new ExitTips();
        return instance;
    }

    public void showTips(final Activity context, int type) {
        // runOnUiThread lets callers on any thread ask for the dialog; building and showing it off
        // the UI thread would throw.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setMessage("确定要退出游戏吗？")
                        .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // If SetMainAcitve was never called there is no listener, and the
                                // button only closes the dialog.
                                GameCenterManger.getInstance().exitGameDirect();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
    }
}
