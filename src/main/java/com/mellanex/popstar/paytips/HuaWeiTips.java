/*
 * Gives pay feedback as toasts through popStarA.showToast and asks yes/no questions in an
 * AlertDialog over popStarA.context. showTips builds the dialog on the UI thread, so it may be
 * called from any thread. The callback then runs on the UI thread.
 */
package com.mellanex.popstar.paytips;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.mellanex.popstar.popStarA;

/**
 * Pay notices and questions over the game (popStarA.context), on the UI thread.
 */
public class HuaWeiTips {
    private static HuaWeiTips instance;

    /**
     * Lazily made on first call; later calls return the same instance.
     */
    public static HuaWeiTips getInstance() {
        if (instance == null) instance = new HuaWeiTips();
        return instance;
    }

    public void showPaySuccess() {
        popStarA.showToast("支付成功");
    }

    public void showPayFaild() {
        popStarA.showToast("支付失败");
    }

    /** Asks the type's question; the callback hears true for yes and false for no. */
    public void showTips(final HuaWeiTipsType type, final TipsResultCallback callback) {
        // popStarA.context must already be set; the dialog belongs to that activity, and if it is
        // null the next line throws NullPointerException.
        final popStarA context = popStarA.context;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog cannot be cancelled by the back key or an outside tap, so exactly one
                // of the two buttons reports, once.
                new AlertDialog.Builder(context)
                        .setMessage(type.message)
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onResult(true);
                            }
                        })
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onResult(false);
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        });
    }
}
