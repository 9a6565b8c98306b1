/*
 * Holds a configuration reply mapped from JSON through JsonKey, with the data field kept unparsed
 * as a raw string.
 */
package com.zenrimex.android.sdk.ads.beans;

import com.zenrimex.android.sdk.ads.utils.json.annotation.JsonKey;

import java.util.Locale;

public class YumiConfigResponse {
    @JsonKey(name = "error_code")
    private Integer mErrorCode;
    @JsonKey(name = "msg")
    private String mDescription;
    @JsonKey(name = "data")
    private String mRawData;

    public int getErrorCode() {
        // A missing error_code becomes -1, so callers always get a number.
        return mErrorCode == null ? -1 : mErrorCode;
    }

    public String getDescription() {
        return mDescription;
    }
    
    public String getRawData() {
    	return mRawData;
    }

    @Override
    public String toString() {
        // The raw data is left out of the text.
        return String.format(Locale.getDefault(), "errorCode: %d, msg: %s", getErrorCode(), getDescription());
    }
}
