/*
 * Drives the playable-ad flow end to end under Robolectric. A local HttpServer, reached as the
 * HTTP proxy, serves an ad page and its assets; DownloadMaterialsTask caches them to disk;
 * APIAdActivity shows the cached page and reports through PlayableAdCallbacks to a recording
 * listener. Each test starts with setUp's fresh server and proxy settings. preload puts an
 * AdRequest in AdCache under a tag, registers the recorder for that tag and waits for the task;
 * present then launches the activity for the same tag, so a tag must be in AdCache before present.
 * The remaining tests cover FileStore expiry, SystemUtils intents, Md5Utils and PrefsStore.
 */
package com.zenrimex.android.sdk.ads.self.playableads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;
import com.zenrimex.android.sdk.ads.self.playableads.api.PlayableAdCallbacks;
import com.zenrimex.android.sdk.ads.self.playableads.constants.StatusCode;
import com.zenrimex.android.sdk.ads.self.playableads.listener.APlayLoadingListener;
import com.zenrimex.android.sdk.ads.self.playableads.listener.ApiPlayLoadingListener;
import com.zenrimex.android.sdk.ads.self.playableads.listener.ApiPlayPreloadingListener;
import com.zenrimex.android.sdk.ads.self.playableads.model.AdCache;
import com.zenrimex.android.sdk.ads.self.playableads.model.AdConfig;
import com.zenrimex.android.sdk.ads.self.playableads.model.AdInfo;
import com.zenrimex.android.sdk.ads.self.playableads.model.AdRequest;
import com.zenrimex.android.sdk.ads.self.playableads.presenter.APIAdActivity;
import com.zenrimex.android.sdk.ads.self.playableads.presenter.CountDownCloseButton;
import com.zenrimex.android.sdk.ads.self.playableads.utils.DownloadMaterialsTask;
import com.zenrimex.android.sdk.ads.self.playableads.utils.FileStore;
import com.zenrimex.android.sdk.ads.self.playableads.utils.Md5Utils;
import com.zenrimex.android.sdk.ads.self.playableads.utils.PrefsStore;
import com.zenrimex.android.sdk.ads.self.playableads.utils.SystemUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PlayableAdsTest {
    // The ad's host; the test server answers for it as the HTTP proxy (asset URLs with a port are
    // not matched by DownloadMaterialsTask).
    private static final String PAGE = "http://ads.test/ad.html";
    /**
     * The stylesheet, script and image are expected to be downloaded and rewritten; the anchor to
     * x.html is a link, not an asset, and must stay as served.
     */
    private static final String HTML = "<html><link href=\"http://ads.test/s.css\"><script src=\"http://ads.test/js/m.js\">"
            + "</script><img src=\"http://ads.test/img/a.png\"><a href=\"http://ads.test/x.html?q=1\">x</a></html>";
    /**
     * Paths the server was asked for, in order; they are written on the server's handler thread,
     * hence the lock around add.
     */
    private final List<String> hits = new ArrayList<>();
    /**
     * Holds back the body of /stall.png until tearDown completes it.
     */
    private final CompletableFuture<Void> released = new CompletableFuture<>();
    private HttpServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port; its number is read back below for the proxy
        // setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            synchronized (hits) {
                hits.add(path);
            }
            // Any path other than the two pages gets "data of" plus the path, so a stored asset
            // can be matched to the request that filled it, e.g. a.png holds "data of /img/a.png".
            byte[] body = (path.equals("/ad.html") ? HTML : path.equals("/stall.html") ? "<img src=\"http://ads.test/stall.png\">"
                    : "data of " + path).getBytes("UTF-8");
            // the script comes chunked, with no Content-Length; the stalled image's body waits for the end of the test
            exchange.sendResponseHeaders(200, path.endsWith(".js") ? 0 : body.length);
            if (path.equals("/stall.png")) {
                // With no executor set, HttpServer runs every exchange on its one dispatcher
                // thread, so while this waits no other request is answered; a test that stalls
                // must make its stalled request last.
                released.join();
            }
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        // Releases the parked handler thread before the server stops, so no exchange stays blocked
        // past the test.
        released.complete(null);
        // Cleared so nothing after this test is routed to the stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    @Test
    public void preloadCachesPageAndAssetsAndReusesThem() throws Exception {
        Rec rec = new Rec();
        String dir = new File(app.getCacheDir(), "pre").getPath();
        AdRequest request = preload("pre", PAGE, dir, rec);
        String local = request.getConfig().getLocalUrl();
        // The cached page is named by the MD5 of its remote URL and placed directly in the
        // request's directory.
        assertEquals(dir + "/" + Md5Utils.md5(PAGE) + ".html", local);
        String html = new String(Files.readAllBytes(new File(local).toPath()), "UTF-8");
        for (String asset : new String[]{"s.css", "m.js", "a.png"}) {
            assertTrue(html, html.contains("\"file://" + dir + "/" + asset + "\""));
            assertTrue(new File(dir, asset).exists());
        }
        assertEquals("data of /img/a.png", new String(Files.readAllBytes(new File(dir, "a.png").toPath()), "UTF-8"));
        assertTrue(html.contains("http://ads.test/x.html?q=1"));
        // Four requests: the page, the stylesheet, the chunked script and the image.
        assertEquals(4, hits.size());

        hits.clear();
        // Same tag and directory again: the page is fetched anew, but assets already on disk are
        // not requested.
        preload("pre", PAGE, dir, rec);
        assertEquals(Arrays.asList("/ad.html"), hits);
        // One success callback per preload.
        assertEquals(Arrays.asList("finished", "finished"), rec.events);
    }

    @Test
    public void preloadFailuresReachTheCaller() throws Exception {
        Rec rec = new Rec();
        // Binding and then closing a socket yields a port that nothing listens on.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // The JDK's default non-proxy hosts include 127.*, so this request skips the proxy and is
        // refused at the closed port, giving NETWORK_ERROR.
        preload("down", "http://127.0.0.1:" + closed.getLocalPort() + "/ad.html", app.getCacheDir() + "/down", rec);
        // A directory whose parent does not exist cannot be written, which is reported as
        // REQUIRE_STORAGE_PERMISSION.
        preload("down", PAGE, app.getCacheDir() + "/no/such/parent", rec);
        // The stalled image never arrives; since preload waits at most 20 seconds, the task must
        // give up on its own and report NETWORK_ERROR. This call stays last because the stalled
        // exchange blocks the server.
        preload("down", "http://ads.test/stall.html", app.getCacheDir() + "/down", rec);
        assertEquals(Arrays.asList("failed " + StatusCode.NETWORK_ERROR, "failed " + StatusCode.REQUIRE_STORAGE_PERMISSION,
                "failed " + StatusCode.NETWORK_ERROR), rec.events);
    }

    @Test
    public void presentShowsTheCachedPageAndReportsToTheCaller() throws Exception {
        // Launching a tag that AdCache does not hold starts no activity.
        APIAdActivity.launch(app, "never-cached");
        assertNull(shadowOf(app).getNextStartedActivity());

        Rec rec = new Rec();
        AdRequest request = preload("show", PAGE, app.getCacheDir() + "/show", rec);
        APIAdActivity activity = present("show");
        WebView view = find(activity.getWindow().getDecorView(), WebView.class);
        // performClick returning true only proves a listener is attached; the activity is still
        // not finishing at the later check, so this early click does not close it.
        assertTrue(find(activity.getWindow().getDecorView(), CountDownCloseButton.class).performClick());
        ShadowWebView web = shadowOf(view);
        String page = "file://" + request.getConfig().getLocalUrl();
        assertEquals(page, web.getLastLoadedUrl());
        // The activity itself is exposed to the page under CallAppObject.
        assertSame(activity, web.getJavascriptInterface("CallAppObject"));

        // The bridge is looked up only after the page reports finished.
        web.getWebViewClient().onPageFinished(view, page);
        Object bridge = web.getJavascriptInterface("GALROVELAds");
        call(bridge, "onInstallSelected");
        assertFalse(activity.isFinishing());
        call(bridge, "onCloseSelected");
        // The preload's success comes first, then start, install and close in the order they
        // happened; only the close finishes the activity.
        assertEquals(Arrays.asList("finished", "start", "install", "closed"), rec.events);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksRouteByKind() throws Exception {
        // Put straight into AdCache with no preload, so no local copy exists and the activity
        // loads PAGE as given.
        AdCache.getInstance().put(new AdRequest("links", app.getCacheDir().getPath(),
                new AdConfig(PAGE, "http://ads.test/end.html", null, 0, 0, new AdInfo(null))));
        WebView view = find(present("links").getWindow().getDecorView(), WebView.class);
        WebViewClient client = shadowOf(view).getWebViewClient();
        assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());

        // A link to end.html, the second URL of this AdConfig, loads in the same WebView and opens
        // nothing outside.
        client.shouldOverrideUrlLoading(view, "http://ads.test/end.html");
        assertEquals("http://ads.test/end.html", shadowOf(view).getLastLoadedUrl());
        assertNull(shadowOf(app).getNextStartedActivity());

        String privacy = "https://www.ads-provider.example/en/privacy.html";
        // Registers a browser for this exact VIEW intent; the SystemUtils test shows that opening
        // a URL in the browser with nothing to resolve it starts no activity.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(privacy)), browser);
        client.shouldOverrideUrlLoading(view, privacy);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(privacy, opened.getDataString());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Any other link is percent-decoded (%3F becomes ?, %3D becomes =) and started as
        // ACTION_VIEW even though nothing was registered to resolve it, while the WebView stays on
        // end.html.
        client.shouldOverrideUrlLoading(view, "https://shop.test/item%3Fid%3D7");
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://shop.test/item?id=7", opened.getDataString());
        assertEquals("http://ads.test/end.html", shadowOf(view).getLastLoadedUrl());

        // a page with a bad certificate is never loaded
        List<String> answers = new ArrayList<>();
        client.onReceivedSslError(view, new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        }, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, PAGE));
        // Even the dialog's positive button ends in cancel; idling the main looper runs what the
        // click posted before the answers are read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("cancel"), answers);
    }

    @Test
    public void fileStoreCleansEntriesOlderThanADay() throws Exception {
        // getInstance with a root path fixes the store's location; the later getInstance(null)
        // cleans that same directory.
        String dir = FileStore.getInstance(app.getFilesDir().getPath()).getCacheDir();
        assertTrue(dir.endsWith("/GALROVELAds/cache") && new File(dir).isDirectory());
        File old = new File(dir, "old");
        assertTrue(new File(old, "page").mkdirs());
        assertTrue(new File(old, "page/a.png").createNewFile());
        // 25 hours back (90,000,000 ms), past the one-day limit of 86,400,000 ms; it is set after
        // the children are made, since creating an entry updates its parent directory's time.
        old.setLastModified(System.currentTimeMillis() - 25 * 3600 * 1000L);
        File fresh = new File(dir, "fresh.png");
        assertTrue(fresh.createNewFile());

        FileStore.getInstance(null).cleanExpired();
        // Cleaning may finish after cleanExpired returns, so this polls for up to 100 × 20 ms = 2
        // seconds.
        for (int i = 0; i < 100 && old.exists(); i++) {
            Thread.sleep(20);
        }
        // The expired entry goes with everything nested in it; the file made just now stays.
        assertFalse(old.exists());
        assertTrue(fresh.exists());
    }

    @Test
    public void systemUtilsOpenTheMarketAndTheBrowser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(SystemUtils.openAppStore(activity, "com.market", "com.game"));
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.game", market.getDataString());
        assertEquals("com.market", market.getPackage());
        // With no package, the query's spaces are stripped and no package is set on the intent.
        assertTrue(SystemUtils.openAppMarket(activity, null, "details?id= com.other "));
        market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.other", market.getDataString());
        assertNull(market.getPackage());

        // Nothing resolves this URL, so the browser call reports false and starts nothing.
        assertFalse(SystemUtils.openInBrowser(app, "http://nothing.test/"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void md5AndPrefsStore() throws Exception {
        // md5 gives 32 lowercase hex digits; md5Short keeps the middle 16, characters 8 to 23 of
        // that digest.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.md5("abc"));
        assertEquals("3cd24fb0d6963f7d", Md5Utils.md5Short("abc"));
        assertEquals("", Md5Utils.md5Short(""));
        assertEquals("", Md5Utils.md5(""));

        // PrefsStore is a singleton; clearing its field makes getInstance build it on this test's
        // application rather than on one left from an earlier test.
        Field instance = PrefsStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Saving again overwrites: only the last string is kept under the key read back below.
        assertTrue(PrefsStore.getInstance(app).saveString("first"));
        assertTrue(PrefsStore.getInstance(app).saveString("second"));
        assertEquals("second", app.getSharedPreferences("galrovel.com.a", 0).getString("galrovel.com.c", null));
    }

    private AdRequest preload(String tag, String url, String dir, Rec rec) throws Exception {
        AdRequest request = new AdRequest(tag, dir, new AdConfig(url, null, null, 0, 0, new AdInfo(null)));
        // Stored under its tag, which is how APIAdActivity finds it later.
        AdCache.getInstance().put(request);
        // The recorder is set as both listener types for the tag, so whichever one is told, the
        // event lands in rec.
        PlayableAdCallbacks.getInstance().setListener(tag, (ApiPlayPreloadingListener) rec);
        PlayableAdCallbacks.getInstance().setListener(tag, (APlayLoadingListener) rec);
        DownloadMaterialsTask task = new DownloadMaterialsTask();
        task.execute(request);
        // Waits up to 20 seconds for the background work, then idles the main looper so results
        // posted back to the main thread reach the listener before this returns.
        task.get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return request;
    }

    /**
     * Launches through the production entry point, takes the intent it started and builds the
     * activity from it; setup runs it through create, start and resume.
     */
    private APIAdActivity present(String tag) {
        APIAdActivity.launch(app, tag);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(APIAdActivity.class, intent).setup().get();
    }

    /**
     * Depth-first search of the view tree, starting with the given view; returns the first match,
     * or null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // The page calls the bridge object's methods by name.
    private static void call(Object bridge, String name) throws Exception {
        // getMethod finds public methods only; setAccessible lets invoke go through even when the
        // bridge's class is not public, which would otherwise throw IllegalAccessException.
        Method method = bridge.getClass().getMethod(name);
        method.setAccessible(true);
        method.invoke(bridge);
    }

    /**
     * Records each callback as a short string in arrival order; a failure keeps only its code, not
     * the message.
     */
    private static class Rec extends ApiPlayLoadingListener implements ApiPlayPreloadingListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onLoadFinished() {
            events.add("finished");
        }

        @Override
        public void onLoadFailed(int errorCode, String message) {
            events.add("failed " + errorCode);
        }

        @Override
        public void onVideoStart() {
            events.add("start");
        }

        @Override
        public void onLandingPageInstallBtnClicked() {
            events.add("install");
        }

        @Override
        public void onAdClosed() {
            events.add("closed");
        }
    }
}
