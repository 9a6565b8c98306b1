// Stand-in for the ad SDK's request error that says when to ask again.
package com.zenrimex.android.sdk.ads.request;

import com.zenrimex.android.sdk.ads.utils.volley.VolleyError;

public class RetryAfterError extends VolleyError {
    private final int retryAfterSeconds;

    public RetryAfterError(String errorMessage, int retryAfterSeconds) {
        super(errorMessage);
        this.retryAfterSeconds = retryAfterSeconds;
    }

    public int getRetryAfterSeconds() {
        return retryAfterSeconds;
    }
}
