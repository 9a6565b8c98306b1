/*
 * Opens a full-screen dialog with no title bar, holding a WebView that loads the given URL. The
 * plain WebViewClient keeps link taps inside the WebView instead of handing them to a browser. The
 * back key closes the dialog rather than going back a page.
 */
package com.mellanex.popstar.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Shows the page at a URL (privacy policy, terms of service) in a dialog. */
public class GalrovelLockyMoneyAdmitPrompt {
    public static void launch(Activity activity, String url) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        WebView webView = new WebView(activity);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        dialog.setContentView(webView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.show();
    }
}
