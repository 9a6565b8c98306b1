// Stand-in for the ad SDK's error codes of an ad layer.
package com.zenrimex.android.sdk.ads.publish.enumbean;

public enum LayerErrorCode {
    CODE_SUCCESS(0, "success"),
    CODE_FAILED(1, "failed"),
    ERROR_NO_FILL(2, "no fill"),
    ERROR_INTERNAL(3, "internal error"),
    ERROR_FAILED_TO_SHOW(4, "failed to show"),
    ERROR_NON_RESPONSE(5, "no response");

    private final int code;
    private final String msg;

    LayerErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
