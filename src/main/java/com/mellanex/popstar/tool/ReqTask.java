/*
 * Builds a URL-encoded form from a map and POSTs it on a new thread, then hands the body, or "" on
 * any failure, to the Delegate through a main-looper Handler. send is also called directly from
 * other background threads; it blocks and throws on failure, so those callers decide how to report
 * it. Each execute call starts one thread and delivers exactly once.
 */
package com.mellanex.popstar.tool;

import android.os.Handler;
import android.os.Looper;

import com.mellanex.popstar.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** A form POST made off the main thread; the answer ("" on failure) reaches the Delegate on the main thread. */
public class ReqTask {
    public interface Delegate {
        void execute(String result);
    }

    private final Delegate delegate;
    private final Map<String, String> params;
    private final String url;

    public ReqTask(Delegate delegate, Map<String, String> params, String url) {
        this.delegate = delegate;
        this.params = params;
        this.url = url;
    }

    /**
     * Each call starts its own thread, so calling execute twice sends the request twice.
     */
    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = post();
                // A Handler on the main looper makes the delegate run on the UI thread, whichever
                // thread called execute.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.execute(result);
                    }
                });
            }
        }).start();
    }

    private String post() {
        try {
            StringBuilder form = new StringBuilder();
            // Entries are joined in the map's iteration order: a HashMap gives no fixed order,
            // while a LinkedHashMap keeps insertion order.
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (form.length() > 0) form.append('&');
                // Both key and value are encoded, and a null value is sent as an empty one.
                // Example: name "a b" and id null give "name=a+b&id=".
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            return send(url, form.toString());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Sends the form as a POST (a GET when it is null) through the popstar.server setting and
     * answers the body; a failed request throws.
     */
    public static String send(String url, String form) throws IOException {
        // Utils.toServer may replace the scheme and host before the connection opens.
        HttpURLConnection conn = (HttpURLConnection) new URL(Utils.toServer(url)).openConnection();
        // Allows 10 s to connect and 10 s per read.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            // With a null form no body is written and HttpURLConnection stays on its default GET;
            // setDoOutput(true) turns it into a POST.
            if (form != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                // Closing the stream finishes the body before the answer is read.
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            // For a status of 400 or above getInputStream throws, so error bodies never reach the
            // caller.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                body.write(buf, 0, len);
            }
            in.close();
            // The body is decoded as UTF-8, whatever charset the server names.
            return body.toString("UTF-8");
        } finally {
            // disconnect in finally releases the connection on both the normal and the throwing
            // path.
            conn.disconnect();
        }
    }
}
