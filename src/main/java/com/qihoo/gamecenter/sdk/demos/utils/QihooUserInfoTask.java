/*
 * Two request paths share one worker. doRequest GETs a user look-up for an access token and parses
 * the answer's "data" object into a QihooUserInfo; doPost sends a form and keeps the "data" string
 * in dataStr. Both call ReqTask.send on a new thread and deliver through the main looper, where
 * the cancelled flag is checked last.
 */
package com.qihoo.gamecenter.sdk.demos.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mellanex.popstar.tool.ReqTask;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Asks the app server off the main thread; the listener hears on the main thread, null on failure,
 * and not at all after doCancel.
 */
public class QihooUserInfoTask {
    private static final String TAG = "QihooUserInfoTask";
    /** The app server's user look-up for a 360 access token, beside addorder.php and search.php. */
    private static final String mUserInfo_URL = "https://paysdk.vendor.example/pay360/user_info.php";

    /**
     * volatile because doCancel writes it while the posted delivery reads it, possibly on
     * different threads.
     */
    private volatile boolean cancelled = false;

    public static QihooUserInfoTask newInstance() {
        return new QihooUserInfoTask();
    }

    /** GETs the user for the access token; the answer's "data" holds id, name, nick and avatar. */
    public void doRequest(Context context, String accessToken, String appKey, QihooUserInfoListener listener) {
        final String url;
        try {
            // Token and key are encoded so that characters such as & or + do not break the query.
            url = mUserInfo_URL + "?access_token=" + URLEncoder.encode(accessToken, "UTF-8")
                    + "&app_key=" + URLEncoder.encode(appKey, "UTF-8");
        } catch (IOException e) {
            // An encoding failure still answers the listener, with null, through the same
            // main-thread path.
            deliver(null, listener);
            return;
        }
        // A null form makes send issue a GET.
        start(url, null, false, listener);
    }

    /** POSTs the form; the answer's "data" goes into dataStr. */
    public void doPost(Context context, List<NameValuePair> params, QihooUserInfoListener listener, String url) {
        StringBuilder form = new StringBuilder();
        try {
            for (NameValuePair pair : params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            deliver(null, listener);
            return;
        }
        // Example: pairs (a, 1) and (b, "x y") give "a=1&b=x+y", which is POSTed to the given url.
        start(url, form.toString(), true, listener);
    }

    public void doCancel() {
        // Only stops delivery; the request still runs to the end. The flag is never cleared, so a
        // new request needs a new task.
        cancelled = true;
    }

    private void start(final String url, final String form, final boolean post, final QihooUserInfoListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                QihooUserInfo info = null;
                try {
                    // A failed request, a JSON parse error or a missing "data" key all land in the
                    // catch and leave info null.
                    JSONObject answer = new JSONObject(ReqTask.send(url, form));
                    if (post) {
                        info = new QihooUserInfo();
                        // getString also turns a non-string "data" value into its text.
                        info.dataStr = answer.getString("data");
                    } else {
                        // getJSONObject requires "data" to be an object; a string there fails and
                        // gives null.
                        info = QihooUserInfo.parseUserInfo(answer.getJSONObject("data"));
                    }
                } catch (Exception e) {
                    // The log is the only trace of the cause, since the listener sees only null.
                    Log.w(TAG, url + " failed: " + e);
                }
                deliver(info, listener);
            }
        }).start();
    }

    private void deliver(final QihooUserInfo info, final QihooUserInfoListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Checking at delivery time also drops answers already queued when doCancel ran.
                if (!cancelled) {
                    listener.onGotUserInfo(info);
                }
            }
        });
    }
}
