/*
 * Collects helpers that check network connectivity and open links: an app market page for a
 * package, a decoded deep link, or a browser page. The openers start ACTION_VIEW intents and turn
 * failures into a false result or a debug log line instead of letting them propagate.
 */
package com.zenrimex.android.sdk.ads.self.playableads.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class SystemUtils {

    /**
     * A null context gives false; getNetworkInfo returns null when the device lacks that network
     * type, which also gives false.
     */
    public static boolean isWifiConnected(Context cxt) {
        boolean ret = false;

        if (cxt != null) {
            ConnectivityManager cm = (ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            ret = info != null && info.isConnected();
        }

        return ret;
    }

    public static boolean isMobileConnected(Context cxt) {
        boolean ret = false;

        if (cxt != null) {
            ConnectivityManager cm = (ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            ret = info != null && info.isConnected();
        }

        return ret;
    }

    /**
     * Wraps both checks so an exception from the connectivity service, such as a missing
     * network-state permission, reads as not connected.
     */
    public static boolean isNetworkConnected(Context cxt) {
        try {
            return isWifiConnected(cxt) || isMobileConnected(cxt);
        } catch (Exception e) {
            return false;
        }
    }

    static final private String SYSTEM_TAG = "SystemUtils";

    /**
     * The package name is taken from after the first equals sign of the last argument. Each listed
     * market app is tried in order and the first that starts wins; if all fail or none is given,
     * the intent is sent with no target package so the system picks a handler.
     */
    public static boolean openAppMarket(Context context, List<String> marketPackage, String packageName) {
        String finalPackageName = getPackageNameFromUrl(packageName);
        if (TextUtils.isEmpty(finalPackageName)) {
            DebugLog.debug(SYSTEM_TAG, "cannot found app package name");
            return false;
        }
        // For example, an argument of id=com.a.b yields the package com.a.b appended to this
        // details path.
        String finalUrl = "market://details?id=" + finalPackageName;

        // jump with specified market
        if (marketPackage != null) {
            for (String pkg : marketPackage) {
                try {
                    Uri uri = Uri.parse(finalUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setPackage(pkg);
                    context.startActivity(intent);
                    DebugLog.debug(SYSTEM_TAG, "opened app with " + pkg + " to " + finalPackageName);
                    return true;
                } catch (Exception e) {
                    DebugLog.error(SYSTEM_TAG, "open app market failed: marketPackage: " + pkg + " package: " + finalPackageName, e);
                }
            }
        }

        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl)));
            return true;
        } catch (Exception e) {
            DebugLog.debug(SYSTEM_TAG, "open app market jump with location error", e);
            return false;
        }
    }

    /**
     * Wraps the argument as id=..., which openAppMarket strips back off, so com.a.b becomes
     * id=com.a.b and then com.a.b again; an empty market package leaves the list empty, so only
     * the untargeted intent is sent.
     */
    public static boolean openAppStore(Context context,String marketPackage, String url){
        if (TextUtils.isEmpty(url)) {
            DebugLog.debug(SYSTEM_TAG, "app package is null");
            return false;
        }

        List<String> packages = new ArrayList<>(2);
        if (!TextUtils.isEmpty(marketPackage)) {
            packages.add(marketPackage);
        }

        return openAppMarket(context, packages, "id=" + url);
    }

    private static String getPackageNameFromUrl(String url) {
        String packageName;
        try {
            // With no equals sign indexOf gives -1, so the whole trimmed string is returned; a
            // null url throws here and yields the empty string, which the caller rejects.
            packageName = url.substring(url.indexOf("=") + 1).trim();
        } catch (Exception e) {
            DebugLog.error(SYSTEM_TAG, "getPackageNameByUrl error:", e);
            return "";
        }
        return packageName;
    }

    /**
     * jump to the app specified in the link
     * @param context activity
     * @param url link
     */
    public static void openMraidUrl(Context context, String url){
        try {
            // The link is URL-decoded before parsing, so an escaped link containing %3A and %2F
            // gets its colon and slashes back; any decoding or launch failure is only logged.
            String unescapedUrl = URLDecoder.decode(url, "UTF-8");
            Uri uri = Uri.parse(unescapedUrl);
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception ex) {
            DebugLog.debug(SYSTEM_TAG, "handleMraidOpen: ", ex);
        }
    }

    public static boolean openInBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // NEW_TASK lets this start from a non-activity context such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Resolving the intent first avoids the exception startActivity throws when no app can
        // handle it, returning false instead.
        if (canHandleIntent(context, intent)) {
            context.startActivity(intent);
        } else {
            DebugLog.debug(SYSTEM_TAG, "cannot open system browser, url is:" + url);
            return false;
        }
        return true;
    }

    private static boolean canHandleIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List resolveInfo = packageManager.queryIntentActivities(intent, 0);
        return resolveInfo.size() > 0;
    }
}
