/*
 * Drives popStarA under Robolectric the way the native side does. It posts message numbers through
 * GameDriver and calls popStarA's static entry points such as getopt, asynLogin, AdSwitch and
 * AdBridge. It then checks the sendData and sendMessage lines GameDriver recorded, along with
 * toasts, dialogs and started activities. setUp clears the dialog singleton and GameDriver, turns
 * usePay on, builds the activity and idles so SDK start-up finishes first. Every test starts from
 * that state, including the login-failed dialog it leaves on screen.
 */
package com.mellanex.popstar;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PermissionInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.galrovel.iap.GameDriver;
import com.mellanex.popstar.ui.GalrovelPrivacyPolicyCallback;
import com.mellanex.popstar.ui.PrivacyDialogBuilder;
import com.mellanex.popstar.utils.Utils;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The jobs native code drives through popStarA: login, input, time, getopt, messages, ads, stats, gate, privacy, lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    /**
     * The controller is kept so tests can pause, stop, resume and start the activity.
     */
    private ActivityController<popStarA> controller;
    private popStarA game;

    @Before
    public void setUp() {
        // Done before building the activity: the singleton outlives a test and would otherwise
        // keep this test's dialog from showing.
        resetTips();
        // usePay is static and carries across tests, so each test sets it again.
        popStarA.usePay = true;
        GameDriver.clear();
        controller = Robolectric.buildActivity(popStarA.class).setup();
        game = controller.get();
        idle(); // SDK init logs in; the stand-in's cancelled login fails verification
    }

    private static void idle() {
        // Advances the main looper 300 ms, running work posted or due within that time; later work
        // stays queued.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    private static void post(int msg) {
        GameDriver.post(msg);
        idle();
    }

    private static String sent(int channel) {
        for (String line : GameDriver.received().split("\n")) {
            // "sendData " is 9 characters, so the space found from index 9 ends the channel
            // number. For "sendData 150 10086", that space is at index 12 and the result is
            // "10086". The trailing space in the prefix keeps channel 15 from matching 150, and
            // the first matching line wins.
            if (line.startsWith("sendData " + channel + " ")) return line.substring(line.indexOf(' ', 9) + 1);
        }
        // Returns null when the channel was never sent, which tests use to tell a channel that was
        // not sent from an empty payload.
        return null;
    }

    private <T> T service(String name) {
        // The cast is unchecked; T is taken from the variable the result is assigned to.
        return (T) game.getSystemService(name);
    }

    /** Robolectric describes no platform permission: describe READ_PHONE_STATE as the device does. */
    private void phoneStateIsDangerous() {
        PermissionInfo info = new PermissionInfo();
        info.name = READ_PHONE_STATE;
        info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        // Registered on the shadow package manager, so checks of the permission's protection level
        // see it as dangerous.
        shadowOf(game.getPackageManager()).addPermissionInfo(info);
    }

    private View view(Dialog dialog, String id) {
        // Resolves the id by name with Utils.getResByID and searches the dialog's own window.
        return dialog.findViewById(Utils.getResByID(game, id, "id"));
    }

    private static String pageOf(Dialog dialog) {
        View content = dialog.findViewById(android.R.id.content);
        // Assumes the first child of the dialog's content is a WebView; its shadow reports the
        // last URL it was asked to load.
        return shadowOf((WebView) ((ViewGroup) content).getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void visitorLoginSendsPhoneNameAndKeptGuid() {
        popStarA.asynLogin(0);
        idle();
        assertEquals(Build.MODEL, sent(211));
        String guid = sent(213);
        assertTrue(guid.length() > 0);
        GameDriver.clear();
        // A second visitor login must send the same guid on 213, so the guid is kept between
        // logins rather than made anew.
        popStarA.asynLogin(0);
        idle();
        assertEquals(guid, sent(213));
        GameDriver.clear();
        // With argument 7, the model still goes to 211, but the kept guid arrives on channel 216
        // instead of 213.
        popStarA.asynLogin(7);
        idle();
        assertEquals(Build.MODEL, sent(211));
        assertEquals(guid, sent(216));
    }

    private void answer(int msg, String title, String text, int button) {
        // The shown-dialog count is taken first, so each message must open exactly one new dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        post(msg);
        assertEquals("one input box for " + msg, shown + 1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        ((EditText) shadowOf(dialog).getView()).setText(text);
        // The button picks accept or cancel; idling afterwards lets any work the click posts send
        // its data.
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void inputBoxesSendCheckedAnswers() {
        // Each valid answer reaches the game on its box's own channel: 848 on 150, 850 on 160, 812
        // on 190.
        answer(848, "请输入好友的星ID", "10086", DialogInterface.BUTTON_POSITIVE);
        assertEquals("10086", sent(150));
        answer(850, "请输入手机号码", "13800138000", DialogInterface.BUTTON_POSITIVE);
        assertEquals("13800138000", sent(160));
        answer(812, "请输入...", "road 1", DialogInterface.BUTTON_POSITIVE);
        assertEquals("road 1", sent(190));

        // Cleared so the last assertion of this block proves the rejected answers sent nothing.
        GameDriver.clear();
        // A five-digit phone number is rejected with a toast, and 10001 is rejected as a postcode.
        answer(849, "请输入手机号码", "12345", DialogInterface.BUTTON_POSITIVE);
        assertEquals("手机号码格式不正确，请检查！", ShadowToast.getTextOfLatestToast());
        answer(814, "请输入...", "10001", DialogInterface.BUTTON_POSITIVE);
        assertEquals("邮编号码格式不正确，请检查！", ShadowToast.getTextOfLatestToast());
        assertEquals("", GameDriver.received());

        // Cancelling box 813 sends an empty payload on channels 150 and 160, and nothing at all on
        // 190.
        answer(813, "请输入...", "ignored", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("", sent(150));
        assertEquals("", sent(160));
        assertNull(sent(190));
    }

    @Test
    public void networkTimeIsTheSitesDateHeader() throws Exception {
        // Port 0 lets the system pick a free port. The handler answers every path with 200 and no
        // body, so only response headers carry data.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        // Points the app at the local server through this property; finally clears it so later
        // tests are unaffected.
        System.setProperty("popstar.server", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            post(836);
            // Polls in real time, up to 50 × 100 ms = 5 s, for channel 180, without idling the
            // looper.
            for (int i = 0; i < 50 && sent(180) == null; i++) Thread.sleep(100);
            long seconds = Long.parseLong(popStarA.getopt("httptime"));
            // httptime is in epoch seconds and must lie within 60 s of the test's own clock.
            assertTrue(Math.abs(seconds - System.currentTimeMillis() / 1000) < 60);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long sentAt = format.parse(sent(180)).getTime() / 1000;
            long askedAt = format.parse(popStarA.getopt("networktime")).getTime() / 1000;
            // Channel 180 and networktime are local date-times in yyyy-MM-dd HH:mm:ss form, parsed
            // in the default time zone; both must lie within 60 s of httptime.
            assertTrue(Math.abs(sentAt - seconds) < 60 && Math.abs(askedAt - seconds) < 60);

            // With the server stopped, both keys answer empty, so an earlier result is not reused.
            server.stop(0);
            assertEquals("", popStarA.getopt("networktime"));
            assertEquals("", popStarA.getopt("httptime"));
        } finally {
            server.stop(0);
            System.clearProperty("popstar.server");
        }
    }

    @Test
    public void getoptAnswersEachKey() {
        assertEquals("zy149", popStarA.getopt("channel"));
        assertEquals("1.0", popStarA.getopt("version"));
        assertEquals("1", popStarA.getopt("verCode"));
        assertEquals("com.mellanex.popstar", popStarA.getopt("packageName"));
        float density = game.getResources().getDisplayMetrics().density;
        // banner is 55 dp converted to pixels and rounded: at density 1.5, 55 × 1.5 + 0.5 = 83.0,
        // which gives 83.
        assertEquals(String.valueOf((int) (55 * density + 0.5f)), popStarA.getopt("banner"));
        assertTrue(popStarA.getopt("resolution").matches("\\d+\\*\\d+"));
        assertEquals(Build.VERSION.RELEASE, popStarA.getopt("os"));
        assertEquals(Build.MODEL, popStarA.getopt("name"));
        assertEquals("0", popStarA.getopt("isShare"));
        assertEquals("0", popStarA.getopt("showWeixin"));
        assertEquals("1", popStarA.getopt("isNetConnected"));
        assertEquals("0", popStarA.getopt("isInterstitialPrepared"));
        // isvideoprepared answers empty, unlike isInterstitialPrepared, which answers "0".
        assertEquals("", popStarA.getopt("isvideoprepared"));

        popStarA.preDiscount = 10;
        post(4); // a purchase of 6 at the undiscounted price
        assertEquals("6.0", popStarA.getopt("price"));
        // Only the part after the first colon is shown as the toast; "world" is not. The toast is
        // posted, hence the idle.
        popStarA.getopt("toast:hello:world");
        idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        popStarA.getopt("PayFaild");
        idle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        popStarA.getopt("HapticFeedback");
        // HapticFeedback vibrates for 40 ms.
        assertEquals(40, shadowOf((Vibrator) service(Context.VIBRATOR_SERVICE)).getMilliseconds());
        popStarA.getopt("yinsixieyi");
        // Each of these two keys opens a dialog whose WebView loads the matching page.
        assertEquals("https://www.game.example/privacyPolicy.html", pageOf(ShadowDialog.getLatestDialog()));
        popStarA.getopt("fuwutiaokuan");
        assertEquals("https://www.game.example/termService.html", pageOf(ShadowDialog.getLatestDialog()));

        TelephonyManager tm = service(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator("46001");
        shadowOf(tm).setDeviceId("860000000000001");
        shadowOf(tm).setSubscriberId("460011234567890");
        WifiManager wifi = (WifiManager) game.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi.getConnectionInfo()).setMacAddress("02:11:22:33:44:55");
        // getsim answers 1 from the SIM state alone, before READ_PHONE_STATE is described as
        // dangerous.
        assertEquals("1", popStarA.getopt("getsim"));
        phoneStateIsDangerous();
        String[] keys = {"imei", "imsi", "mac", "sim", "paymentmethod"};
        String[] values = {"860000000000001", "460011234567890", "02:11:22:33:44:55", "460011234567890", "1"};
        // While the permission is dangerous and not granted, every identity key answers empty.
        for (String key : keys) assertEquals(key, "", popStarA.getopt(key));
        shadowOf(game.getApplication()).grantPermissions(READ_PHONE_STATE);
        // After the grant, each key returns the shadow's value; sim returns the subscriber id, and
        // paymentmethod returns 1.
        for (int i = 0; i < keys.length; i++) assertEquals(keys[i], values[i], popStarA.getopt(keys[i]));
    }

    @Test
    public void messagesFromTheGame() {
        post(824);
        assertEquals("视频还没有准备好，请玩会游戏再试试哦！", ShadowToast.getTextOfLatestToast());
        post(865);
        assertEquals("请连接网络", ShadowToast.getTextOfLatestToast());

        // After 843, a purchase (message 2) answers the game with sendMessage 0 and shows an alert
        // instead of paying.
        post(843);
        GameDriver.clear();
        post(2);
        assertEquals("sendMessage 0\n", GameDriver.received());
        assertEquals("抱歉，话费支付暂不可用哦！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        post(845);
        GameDriver.clear();
        post(2); // pay is on: it goes to the SDK, which asks for verification first
        assertEquals("", GameDriver.received());
        assertEquals("基于目前的身份认证情况购买失败！", ShadowToast.getTextOfLatestToast());

        ViewGroup content = game.findViewById(android.R.id.content);
        // The last child of the content view is the box that 861 shows and 899 hides. Once shown,
        // it must be laid out with a size, not merely be visible.
        View box = content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.GONE, box.getVisibility());
        post(861);
        assertTrue(box.isShown() && box.getWidth() > 0 && box.getHeight() > 0);
        post(899);
        assertEquals(View.GONE, box.getVisibility());

        // 851 finishes the activity.
        post(851);
        assertTrue(game.isFinishing());
    }

    @Test
    public void adCallsRunWhileAdsAreOff() {
        // Every ad switch code and every AdBridge kind, including an unknown one, runs with no ad
        // loaded. The test passes if nothing throws and no interstitial becomes ready.
        for (int code : new int[] {862, 863, 861, 860}) popStarA.AdSwitch(code);
        for (String type : new String[] {"ShowNativeAd", "SetNativeAdHidden", "SetNativeAdAppear", "RemoveNativeAd", "Other"}) {
            popStarA.AdBridge(type, 1, 2, 300, 200);
        }
        idle();
        assertEquals("0", popStarA.getopt("isInterstitialPrepared"));
    }

    private static List<String> logs(String tag) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) found.add(item.msg);
        return found;
    }

    @Test
    public void statsReach360AndFlurry() {
        // Each event except 8|gold logs its leading id once to the StatsSDK tag. Only 5|1|1,
        // 5|1|2, 5|1|3 and 12|2|7 also log to the QHStatDo tag; 12|3|7 logs nothing there.
        for (String event : new String[] {"7", "8|gold", "5|1|1", "5|1|2", "5|1|3", "12|2|7", "12|3|7"}) {
            StatsSDK.trackEvent(event);
        }
        assertEquals(List.of("startLevel 5", "finishLevel 5", "failLevel 5 通关失败", "use 12 1 7"), logs("QHStatDo"));
        List<String> flurry = logs("StatsSDK");
        for (String id : new String[] {"7", "5", "5", "5", "12", "12"}) {
            // Removing one entry per expected id checks the counts too, and the empty remainder
            // rules out extra lines.
            assertTrue(flurry.remove("trackCustonEvent --> " + id));
        }
        assertEquals(List.of(), flurry);
    }

    @Test
    public void playGateAsksToLogInAgainOrExit() {
        // The gate is the dialog that setUp's failed login left showing.
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(failed.isShowing());
        ConnectivityManager cm = service(Context.CONNECTIVITY_SERVICE);
        // With no active network, the login button only shows a toast, and the gate stays open.
        shadowOf(cm).setActiveNetworkInfo(null);
        view(failed, "user_alert_login").performClick();
        assertEquals("请检查网络设置!", ShadowToast.getTextOfLatestToast());
        assertTrue(failed.isShowing());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        GameDriver.clear();
        view(failed, "user_alert_login").performClick();
        idle();
        assertFalse(failed.isShowing());
        assertTrue(GameDriver.received().contains("callBackLoginBySDK 0")); // logged in again: cancelled
        // Logging in again and being cancelled again brings up a new gate dialog.
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(failed, again);
        again.dismiss();

        // unverified play time: paused it does not count, resumed it ends after an hour
        resetTips();
        controller.pause();
        // Two paused hours bring no new dialog, so time spent paused is not counted.
        ShadowLooper.idleMainLooper(2, TimeUnit.HOURS);
        assertTrue(ShadowDialog.getLatestDialog() == again);
        controller.resume();
        // Once resumed, 61 minutes pass the one-hour limit, and a dialog with an exit button
        // appears.
        ShadowLooper.idleMainLooper(61, TimeUnit.MINUTES);
        Dialog timeUp = ShadowDialog.getLatestDialog();
        assertNotSame(again, timeUp);
        assertTrue(timeUp.isShowing() && view(timeUp, "user_alert_exit") != null);
    }

    /** TimeOutLoginTips shows one dialog at a time, even across tests: start again with none. */
    private static void resetTips() {
        try {
            // Clears the static instance field by reflection; a renamed field fails the test with
            // an AssertionError.
            Field tips = TimeOutLoginTips.class.getDeclaredField("instance");
            tips.setAccessible(true);
            tips.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void privacyDialogLinksAgreeAndDisagree() {
        final List<String> heard = new ArrayList<>();
        // The callback records events in order, so the final check proves both which calls came
        // and their order.
        PrivacyDialogBuilder.showPrivacyDialog(game, new GalrovelPrivacyPolicyCallback() {
            public void privacyPolicyShown() { heard.add("shown"); }
            public void userAgreesToPrivacyPolicy() { heard.add("agree"); }
            public void userDisagreesWithPrivacyPolicy() { heard.add("disagree"); }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = (TextView) view(dialog, "description");
        Spanned spanned = (Spanned) text.getText();
        // Exactly two links. Each click opens a web dialog whose page is chosen by the link's
        // text.
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            String title = spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString();
            link.onClick(text);
            String page = title.equals("《隐私政策》") ? "privacyPolicy" : "termService";
            assertEquals("https://www.publisher.example/" + page + ".html", pageOf(ShadowDialog.getLatestDialog()));
        }
        // Disagree is reported but leaves the dialog open; only agree closes it. "shown" was
        // reported when the dialog was built.
        view(dialog, "disagree_tv").performClick();
        assertTrue(dialog.isShowing());
        view(dialog, "agree_tv").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("shown", "disagree", "agree"), heard);
    }

    @Test
    public void lifecycleGatesSdkOnPermissionsAndPausesThePoll() {
        phoneStateIsDangerous();
        post(893); // account switch opens the SDK's screen only with every permission granted
        // Null here means nothing was started while a permission was missing.
        assertNull(shadowOf(game).getNextStartedActivity());
        shadowOf(game.getApplication()).grantPermissions(READ_PHONE_STATE);
        post(893);
        assertEquals(258, shadowOf(game).getNextStartedActivity().getIntExtra("function_code", 0));

        controller.pause().stop();
        // Toasts are reset so the count covers only the message sent while stopped.
        ShadowToast.reset();
        post(865);
        assertEquals(0, ShadowToast.shownToastCount());
        controller.start();
        idle();
        // The 865 message posted while stopped is handled only after start, when its toast
        // appears.
        assertEquals("请连接网络", ShadowToast.getTextOfLatestToast());
    }
}
