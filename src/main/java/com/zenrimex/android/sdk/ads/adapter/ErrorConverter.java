/*
 * Turns an error string from the underlying ad SDK into an AdError: no-fill when the string
 * matches the no-fill failure, internal error for everything else.
 */
package com.zenrimex.android.sdk.ads.adapter;

import android.text.TextUtils;

import com.zenrimex.android.sdk.ads.publish.AdError;
import com.zenrimex.android.sdk.ads.publish.enumbean.LayerErrorCode;
import com.zenrimex.android.sdk.ads.self.entity.Failed;

class ErrorConverter {

    static AdError toAdError(String errorMsg) {
        AdError error;
        // A string counts as no-fill if it equals either the failure's message or its code written
        // as decimal text; TextUtils.equals treats a null errorMsg without throwing.
        if (TextUtils.equals(Failed.REQUEST_NO_FILL.getMsg(), errorMsg) ||
                TextUtils.equals(String.valueOf(Failed.REQUEST_NO_FILL.getCode()), errorMsg)) {
            error = new AdError(LayerErrorCode.ERROR_NO_FILL);
        } else {
            error = new AdError(LayerErrorCode.ERROR_INTERNAL);
        }

        // The raw string is kept behind a fixed prefix, so the detail survives even when the code
        // falls back to internal.
        error.setErrorMessage("Yumi errorMsg: " + errorMsg);
        return error;
    }
}
