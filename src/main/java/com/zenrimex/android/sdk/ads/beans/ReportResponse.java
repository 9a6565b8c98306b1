/*
 * Holds a report reply mapped from JSON through JsonKey (errcode and msg); a missing errcode reads
 * back as -1, and toString prints the code and the message.
 */
package com.zenrimex.android.sdk.ads.beans;

import com.zenrimex.android.sdk.ads.utils.json.annotation.JsonKey;

import java.util.Locale;

public class ReportResponse {
    @JsonKey(name = "errcode")
    private Integer mErrorCode;
    @JsonKey(name = "msg")
    private String mDescription;

    public int getErrorCode() {
        return mErrorCode == null ? -1 : mErrorCode;
    }

    public String getDescription() {
        return mDescription;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "errorCode = %d, %s", getErrorCode(), getDescription());
    }
}
