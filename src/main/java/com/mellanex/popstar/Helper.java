/*
 * Static look-ups for the game: channel and ad-slot ids read from resources by name, the SIM
 * operator group, the time from an HTTP Date header, network state, whether a given app is
 * installed, device identifiers and simple format checks. Look-ups that can fail answer "" or
 * false rather than throwing. The resource reads are the exception: they throw when the named
 * resource is missing.
 */
package com.mellanex.popstar;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.mellanex.popstar.utils.Utils;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Device, channel and network look-ups the game asks for through popStarA.getopt.
 */
public class Helper {
    /** The site whose Date header gives the network time. */
    private static final String TIME_URL = "https://www.game.example/";

    public static String getChannelID(Context context) {
        // When no string named "channel" exists, getResByID gives 0 and getString throws
        // Resources.NotFoundException.
        return context.getString(Utils.getResByID(context, "channel", "string"));
    }

    /** Yumi slot ids: banner, interstitial, media, native, splash. */
    public static String[] getYumiSlotsID(Context context) {
        // As with the channel, a missing "yumi_slots" array gives id 0 and the read throws.
        return context.getResources().getStringArray(Utils.getResByID(context, "yumi_slots", "array"));
    }

    /**
     * The SIM's operator group, as popStarA.getOperatorByMnc gives it: 0 China Mobile (also no
     * SIM), 1 China Unicom, 2 China Telecom.
     */
    public static int getSP(Context context) {
        return popStarA.getOperatorByMnc(popStarA.getOperator(context));
    }

    /** The operator group whose billing the phone pays through, as text. */
    public static String getPaymentMent(Context context) {
        // Example: a group of 1 gives "1".
        return String.valueOf(getSP(context));
    }

    /** "yyyy-MM-dd HH:mm:ss" from the site's Date header, "" on failure. */
    public static String getWebsiteDatetime() {
        // A result of 0 comes both from a failed request and from an answer with no Date header,
        // and either way the caller gets "".
        long date = getWebsiteDate();
        // Formats in the device's default time zone; Locale.CHINA fixes only the digits and format
        // symbols.
        return date == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(date));
    }

    /** Seconds since 1970 from the site's Date header, "" on failure. */
    public static String getHttpTime() {
        long date = getWebsiteDate();
        // Example: 1609459200123 ms becomes "1609459200", because the milliseconds are dropped by
        // integer division.
        return date == 0 ? "" : String.valueOf(date / 1000);
    }

    private static long getWebsiteDate() {
        try {
            // The URL passes through Utils.toServer, so the popstar.server property can send it
            // elsewhere.
            URLConnection uc = new URL(Utils.toServer(TIME_URL)).openConnection();
            // Each wait is capped at 5 s, but the call still blocks. On the main thread Android
            // throws NetworkOnMainThreadException, and the catch turns that into 0.
            uc.setConnectTimeout(5000);
            uc.setReadTimeout(5000);
            uc.connect();
            return uc.getDate();
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isNetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both count as disconnected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** WeChat sharing needs the WeChat app. */
    public static boolean isNoWXShare(Context context) {
        // True means the checked app is absent, so sharing through it is unavailable.
        return isNoWeiXin(context);
    }

    public static boolean isNoWeiXin(Context context) {
        try {
            // Only whether the package exists matters; flag 0 asks for no extra data. On Android
            // 11 and later, package visibility rules can hide an installed app that the manifest
            // does not declare, and it then reads as absent.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone-state permission, or on recent Android versions, getDeviceId
            // throws SecurityException. The catch turns that into "".
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Same rules as getIMEI: a null answer or a thrown exception both give "".
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroid_ID(Context context) {
        // A null setting becomes "", so callers never see null.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getLocalMacAddress(Context context) {
        try {
            // Uses the application context for the Wi-Fi service. On Android 6 and later
            // getMacAddress returns a fixed constant, not the device's address.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /** A mainland mobile number: 11 digits starting 13 to 19. */
    public static boolean isPnoneNumber(String number) {
        // The whole string must match, so a leading +86, spaces, or a second digit of 0 to 2 all
        // fail.
        return number != null && Pattern.matches("1[3-9]\\d{9}", number);
    }

    /** A postal code: six digits. */
    public static boolean isMailNumber(String code) {
        // Whole-string match: "100000" passes, while "10000" and " 100000" fail.
        return code != null && Pattern.matches("\\d{6}", code);
    }
}
