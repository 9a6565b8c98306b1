/*
 * Wraps ProgressDialog.show with an indeterminate spinner that the back key can cancel. The
 * listener hears the cancel, and the caller keeps the returned dialog to dismiss when its work
 * ends.
 */
package com.qihoo.gamecenter.sdk.demos.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressUtil {
    /** Shows a cancelable spinner; cancelling it calls the listener. */
    public static ProgressDialog show(Context context, String title, String message,
                                      DialogInterface.OnCancelListener cancelListener) {
        return ProgressDialog.show(context, title, message, true, true, cancelListener);
    }
}
