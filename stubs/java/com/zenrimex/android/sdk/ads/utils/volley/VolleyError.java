// Stand-in for the ad SDK's request error (also known there as ImageLoadError): the message of a
// failed request, which the controllers may rewrite.
package com.zenrimex.android.sdk.ads.utils.volley;

public class VolleyError extends Exception {
    private String errorMessage;

    public VolleyError(String errorMessage) {
        super(errorMessage);
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
