// Stand-in for the ad SDK's public error: a code and a message.
package com.zenrimex.android.sdk.ads.publish;

import com.zenrimex.android.sdk.ads.publish.enumbean.LayerErrorCode;

public class AdError {
    private final LayerErrorCode errorCode;
    private String errorMessage;

    public AdError(LayerErrorCode errorCode) {
        this.errorCode = errorCode;
        this.errorMessage = errorCode.getMsg();
    }

    public LayerErrorCode getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return errorCode + ": " + errorMessage;
    }
}
