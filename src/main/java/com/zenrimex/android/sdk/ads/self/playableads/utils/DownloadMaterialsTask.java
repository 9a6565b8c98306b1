/*
 * Downloads a playable ad's page and the static assets it links to into a local cache folder,
 * rewrites the page so those links point at the cached files, and reports the outcome through
 * PlayableAdCallbacks. The work runs as an AsyncTask: doInBackground calls downloadMaterials,
 * which runs downloadAndRewrite for the main url and then, if present, the end url, storing each
 * local html path back into the request's AdConfig. onPostExecute hands the two-slot result to
 * reportResult, which maps the status to a StatusCode for the request. Failures travel as short
 * status strings in the first slot of the arrays that downloadAndRewrite returns.
 */
package com.zenrimex.android.sdk.ads.self.playableads.utils;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zenrimex.android.sdk.ads.self.playableads.model.AdConfig;
import com.zenrimex.android.sdk.ads.self.playableads.model.AdRequest;
import com.zenrimex.android.sdk.ads.self.playableads.api.PlayableAdCallbacks;
import com.zenrimex.android.sdk.ads.self.playableads.constants.StatusCode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;

public final class DownloadMaterialsTask extends AsyncTask<AdRequest, Void, String[]> {
    private static final String TAG = "DownloadMaterialsTask";
    /**
     * Matches http or https links made only of letters, digits, dash, slash, dot and underscore
     * that end in one of the listed extensions; a query string or percent sign stops the match, so
     * a link ending in b.png?v=2 is captured only up to b.png.
     */
    private static final Pattern urlPattern = Pattern.compile("(https?://[\\-0-9a-zA-Z/._]+\\.(css|png|jpg|mp4|mp3|js))");

    @Override
    protected String[] doInBackground(AdRequest... params) {
        return downloadMaterials(params);
    }


    @Override
    protected void onPostExecute(String[] strings) {
        reportResult(strings);
    }

    // return[0]: adRequest.getId()
    // return[1]: the download result
    //   failed: STATUS_DOWNLOAD_TNE STATUS_DOWNLOAD_TSF STATUS_DOWNLOAD_TTE
    //  succeed: STATUS_DOWNLOAD_TO
    protected String[] downloadMaterials(AdRequest... params) {
        // The first slot carries the request's tag, which reportResult passes on as the id for
        // dispatch; the second starts as success and is overwritten by the first failure.
        AdRequest adRequest = params[0];
        String[] result = new String[]{adRequest.getTag(), STATUS_DOWNLOAD_TO};

        File rootDir = new File(adRequest.getCachePath());
        if (!rootDir.exists()) {
            // mkdir creates only the last path level, so the parent of the cache path must already
            // exist; otherwise the task stops with the storage failure code.
            if (!rootDir.mkdir()) {
                result[1] = STATUS_DOWNLOAD_TSF;
                return result;
            }
        }

        // download the main files
        AdConfig adConfig = adRequest.getConfig();
        // On success the first slot of the returned array is the local html path, on failure it is
        // one of the status strings, which is why it is compared against each failure code before
        // being stored as a path.
        String[] primary = downloadAndRewrite(rootDir.getPath(), adConfig.getRemoteUrl(), adConfig.getHtmlContent());
        if (TextUtils.equals(primary[0], STATUS_DOWNLOAD_TSF)) {
            result[1] = STATUS_DOWNLOAD_TSF;
            return result;
        } else if (TextUtils.equals(primary[0], STATUS_DOWNLOAD_TTE)) {
            result[1] = STATUS_DOWNLOAD_TTE;
            return result;
        } else if (TextUtils.equals(primary[0], STATUS_DOWNLOAD_TNE)) {
            result[1] = STATUS_DOWNLOAD_TNE;
            return result;
        } else {
            adConfig.setLocalUrl(primary[0]);
        }

        // The end page is optional and is processed only after the main page succeeded; the same
        // inline html is passed, so when that html is non-empty the end url only names the saved
        // file and is not fetched.
        if (!TextUtils.isEmpty(adConfig.getEndRemoteUrl())) {
            String[] backup = downloadAndRewrite(rootDir.getPath(), adConfig.getEndRemoteUrl(), adConfig.getHtmlContent());
            if (TextUtils.equals(backup[0], STATUS_DOWNLOAD_TSF)) {
                result[1] = STATUS_DOWNLOAD_TSF;
                return result;
            } else if (TextUtils.equals(backup[0], STATUS_DOWNLOAD_TTE)) {
                result[1] = STATUS_DOWNLOAD_TTE;
                return result;
            } else if (TextUtils.equals(backup[0], STATUS_DOWNLOAD_TNE)) {
                result[1] = STATUS_DOWNLOAD_TNE;
                return result;
            } else {
                adConfig.setEndLocalUrl(backup[0]);
            }
        }
        return result;
    }

    /**
     * ok and cache appear only in the second slot of downloadAndRewrite's result, telling whether
     * any asset was fetched; tne, tsf and tte are failure codes, and to is the overall success
     * that reportResult receives.
     */
    public static final String STATUS_DOWNLOAD_OK = "ok";
    public static final String STATUS_DOWNLOAD_CACHE = "cache";
    public static final String STATUS_DOWNLOAD_TNE = "tne";
    public static final String STATUS_DOWNLOAD_TSF = "tsf";
    public static final String STATUS_DOWNLOAD_TTE = "tte";
    public static final String STATUS_DOWNLOAD_TO = "to";

    protected void reportResult(String[] strings) {
        String adRequestId = strings[0];
        String downloadResult = strings[1];

        DebugLog.debug(TAG, "onPostExecute: " + Arrays.toString(strings));
        // to becomes PRELOAD_FINISHED, tsf becomes REQUIRE_STORAGE_PERMISSION, tte and tne both
        // become NETWORK_ERROR, and any other value becomes UNKNOWN.
        if (TextUtils.equals(downloadResult, STATUS_DOWNLOAD_TO)) {
            PlayableAdCallbacks.getInstance().dispatch(adRequestId, StatusCode.PRELOAD_FINISHED);
            return;
        } else if (TextUtils.equals(downloadResult, STATUS_DOWNLOAD_TSF)) {
            PlayableAdCallbacks.getInstance().dispatch(adRequestId, StatusCode.REQUIRE_STORAGE_PERMISSION);
            return;
        } else if (TextUtils.equals(downloadResult, STATUS_DOWNLOAD_TTE) || TextUtils.equals(downloadResult, STATUS_DOWNLOAD_TNE)) {
            PlayableAdCallbacks.getInstance().dispatch(adRequestId, StatusCode.NETWORK_ERROR);
            return;
        }

        PlayableAdCallbacks.getInstance().dispatch(adRequestId, StatusCode.UNKNOWN);
    }

    /**
     * AsyncTask calls onCancelled instead of onPostExecute for a cancelled task, so no status is
     * dispatched for it.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    private String[] downloadAndRewrite(String rootDir, String url, String html) {
        // Every failure path returns this array with only slot zero changed; downloadMaterials
        // reads slot zero alone.
        String[] failed = new String[]{STATUS_DOWNLOAD_TNE, "error"};
        boolean isDownloaded = false;
        String rewritedHtml;

        try {
            // Inline html from the config takes priority; the url is fetched only when none was
            // given, and a failed fetch yields null and ends here with tne.
            if (TextUtils.isEmpty(html)) {
                html = fetchHtml(url);
            }
            if (TextUtils.isEmpty(html)) return failed;
            Set<String> urls = extractUrls(html);
            Map<String, String> rewriteUrlMap = new HashMap<>();

            if (urls == null) {
                return failed;
            }

            for (String string : urls) {
                // Cancellation is checked before each asset, so a cancelled task stops between
                // files rather than mid-transfer.
                if (isCancelled()) {
                    return failed;
                }
                int index = string.lastIndexOf("/");
                // The name keeps the leading slash, so a link ending in /img/logo.png gives
                // /logo.png; File collapses the doubled separator this produces.
                String fileName = string.substring(index);
                File file = new File(rootDir + File.separator + fileName);
                // Writing to a .tmp file and renaming only after the length check means an
                // interrupted transfer never leaves a file under the final name, which the exists
                // check would then treat as already cached.
                File tempFile = new File(file.getAbsolutePath() + ".tmp");
                // An asset already on disk is reused without any network request.
                if (!file.exists()) {
                    URL src = new URL(string);
                    HttpURLConnection connect = (HttpURLConnection) src.openConnection();
                    // Asking for the identity encoding keeps HttpURLConnection from transparently
                    // unzipping the body, so Content-Length matches the number of bytes written.
                    connect.setRequestProperty("Accept-Encoding", "identity");
                    connect.setUseCaches(false);
                    // One second to connect and five seconds between reads; a timeout surfaces as
                    // SocketTimeoutException and is reported as tte.
                    connect.setConnectTimeout(1000);
                    connect.setReadTimeout(5 * 1000);
                    byte[] bytes = new byte[2048];
                    int count = 0;
                    try (InputStream in = connect.getInputStream();
                         FileOutputStream fos = new FileOutputStream(tempFile)) {
                        while ((count = in.read(bytes)) != -1) {
                            fos.write(bytes, 0, count);
                        }
                        fos.flush();
                    } finally {
                        connect.disconnect();
                    }
                    // Set once any asset is fetched, which decides between ok and cache in the
                    // returned array.
                    isDownloaded = true;

                    // A length mismatch or failed rename lands in the generic Exception handler
                    // and reports tne. A body sent with no Content-Length (-1) is not compared.
                    if (connect.getContentLength() != -1 && tempFile.length() != connect.getContentLength()) {
                        throw new Exception("connect-length != file length");
                    }
                    if (!tempFile.renameTo(file)) {
                        throw new Exception("download file rename filed.");
                    }
                } else {
                    DebugLog.debug(TAG, "hit the src: " + fileName);
                }
                // Cached and freshly downloaded assets both go into the map, so every matched link
                // is rewritten.
                rewriteUrlMap.put(string, file.getPath());
            }

            if (isCancelled()) {
                return failed;
            }
            rewritedHtml = replaceUrls(html, rewriteUrlMap);
            // The page file is named by the MD5 of its url, so the same url always maps to the
            // same file; an existing file is kept as is and the newly rewritten html is not
            // written over it.
            String filePath = rootDir + File.separator + Md5Utils.md5(url) + ".html";
            File htmlFile = new File(filePath);
            if (!htmlFile.exists()) {
                FileWriter fw = new FileWriter(filePath);
                fw.write(rewritedHtml);
                fw.close();
            } else {
                DebugLog.debug(TAG, "hit the html doc.");
            }

            return new String[] { filePath,(isDownloaded? STATUS_DOWNLOAD_OK : STATUS_DOWNLOAD_CACHE)};
        } catch (SocketTimeoutException e) {
            failed[0] = STATUS_DOWNLOAD_TTE;
            return failed;
        } catch (SSLException | UnknownHostException | ProtocolException e) {
            failed[0] = STATUS_DOWNLOAD_TTE;
            return failed;
        } catch (IOException e) {// no such sdcard file, or unknown sdcard error
            DebugLog.debug(TAG, e.getMessage());
            failed[0] = STATUS_DOWNLOAD_TSF;
            return failed;
        } catch (Exception e) {
            DebugLog.debug(TAG, e.getMessage());
            failed[0] = STATUS_DOWNLOAD_TNE;
            return failed;
        }
    }

    private static String replaceUrls(@NonNull String html, Map<String, String> map) {
        for (String originUrl : map.keySet()) {
            // Each original link is replaced everywhere it occurs by a file url pointing at its
            // cached copy.
            String filePath = "file://" + map.get(originUrl);
            html = html.replace(originUrl, filePath);
        }
        return html;
    }

    private static String fetchHtml(@NonNull String url) {
        // Returns null on any failure, including an HTTP error status since getInputStream throws
        // for those; the caller treats null like empty html.
        String html = null;
        HttpURLConnection conn = null;
        try {
            URL httpsUrl = new URL(url);
            conn = (HttpURLConnection) httpsUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            InputStream is = conn.getInputStream();
            byte[] data = readStream(is);
            // The body is decoded as UTF-8 whatever charset the server declares.
            html = new String(data, "utf-8");
        } catch (Exception e) {
            DebugLog.debug(TAG, e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return html;
    }

    /**
     * Reads the stream to its end in 1 KB chunks into memory and closes it; disconnecting the
     * connection is left to the caller.
     */
    private static byte[] readStream(InputStream inputStream) throws Exception {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        inputStream.close();
        return outputStream.toByteArray();
    }


    private static Set<String> extractUrls(String html) {
        if (html == null) {
            return null;
        }
        Set<String> result = new HashSet<>();
        Matcher m = urlPattern.matcher(html);
        // The set drops duplicate links, so each asset is fetched and rewritten once.
        while (m.find()) {
            result.add(m.group(0));
        }
        return result;
    }
}
