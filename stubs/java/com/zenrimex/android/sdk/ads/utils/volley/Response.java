// Stand-in for Volley's Response: the listeners a request answers through.
package com.zenrimex.android.sdk.ads.utils.volley;

public final class Response {

    private Response() {
    }

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
