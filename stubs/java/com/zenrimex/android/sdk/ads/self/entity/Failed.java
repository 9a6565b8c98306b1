// Stand-in for the Yumi ad SDK's own-ad failure kinds: a code and a message for each.
package com.zenrimex.android.sdk.ads.self.entity;

public enum Failed {
    REQUEST_NO_FILL(20003, "no fill");

    private final int code;
    private final String msg;

    Failed(int code, String msg) {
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
