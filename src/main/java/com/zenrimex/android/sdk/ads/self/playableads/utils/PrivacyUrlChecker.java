/*
 * Tells whether a url is exactly one of four fixed addresses, two paths each under http and https.
 */
package com.zenrimex.android.sdk.ads.self.playableads.utils;

import android.text.TextUtils;

public class PrivacyUrlChecker {

    /**
     * Matching is exact and case-sensitive, so a trailing slash, a query or different letter case
     * gives false, and so does null.
     */
    public static boolean isPrivacyUrl(String url){
        // whether the url is one of the privacy policy pages
        return TextUtils.equals(url, "https://www.ads-provider.example/en/privacy.html") ||
                TextUtils.equals(url, "https://www.ads-provider.example/cn/privacy.html") ||
                TextUtils.equals(url, "http://www.ads-provider.example/en/privacy.html") ||
                TextUtils.equals(url, "http://www.ads-provider.example/cn/privacy.html");
    }
}
