// Stand-in for the ad SDK's web view: a plain WebView.
package com.zenrimex.android.sdk.ads.utils.views;

import android.content.Context;
import android.webkit.WebView;

public class BaseWebView extends WebView {
    public BaseWebView(Context context) {
        super(context);
    }
}
