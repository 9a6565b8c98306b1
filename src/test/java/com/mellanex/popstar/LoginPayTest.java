/*
 * Drives the game activity under Robolectric the way native code would, through GameDriver posts
 * and static popStarA calls, while Matrix answers SDK requests by code and a local HTTP server
 * answers the app and passport requests. setUp starts the server, points the popstar.server
 * property at its port and resets the static login and pay flags; start then sets the login and
 * real-name answers and builds the activity, whose init logs in at once. Each test sets an answer
 * before the action that reads it, then polls with waitFor until native code has heard the
 * expected lines or the verified state changes. tearDown stops the server and clears every Matrix
 * answer the tests set.
 */
package com.mellanex.popstar;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.galrovel.iap.GameDriver;
import com.qihoo.gamecenter.sdk.demos.utils.SdkUserBaseActivity;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.sun.net.httpserver.HttpServer;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** SDK login, real-name check, purchase, account switch and payment check, as native code drives them. */
@RunWith(RobolectricTestRunner.class)
public class LoginPayTest {
    /**
     * Login answer with errno 0 and an access token; tests give it to code 257 for a login that
     * succeeds and to 258 for an account switch that is not cancelled.
     */
    private static final String TOKEN = "{\"errno\":0,\"data\":{\"access_token\":\"tok42\"}}";

    /**
     * Answer body per request path; a path missing here gets a 404 with no body, so removing an
     * entry makes that request fail. It is concurrent because the server thread reads it while
     * tests write it.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * Every request as its path, a space and its body, in arrival order; the server thread writes
     * it and the tests read it.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;
    /**
     * Built by start; started() reads the activities it launches.
     */
    private popStarA game;

    @Before
    public void setUp() throws Exception {
        // the app server and the passport server: path -> answer, 404 when none
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Recorded before answering, so by the time native code has heard the result the
            // request is already in the list.
            requests.add(ex.getRequestURI().getPath() + " " + new String(ex.getRequestBody().readAllBytes(), UTF_8));
            String body = answers.get(ex.getRequestURI().getPath());
            byte[] bytes = body == null ? new byte[0] : body.getBytes(UTF_8);
            // A length of -1 tells HttpServer there is no body, covering both the 404 and an empty
            // answer; otherwise the length must equal the bytes written next.
            ex.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        server.start();
        // Set before any activity is built and cleared in tearDown, so each test's requests reach
        // only its own server.
        System.setProperty("popstar.server", "http://127.0.0.1:" + server.getAddress().getPort());
        // User info for id 42; its avatar comes back to native code as sendData 212 and its id as
        // sendData 211 Y42, and each request to this path marks one login.
        answers.put("/pay360/user_info.php",
                "{\"error_code\":0,\"data\":{\"id\":\"42\",\"name\":\"bob\",\"nick\":\"\",\"avatar\":\"http://face/42.png\"}}");
        // Passport answer whose uid reaches native code as sendData 208 u42.
        answers.put("/singleUser/login", "{\"errno\":\"0\",\"data\":{\"uid\":\"u42\"}}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        // These statics outlive a test, so each test starts logged out, with pay on and discount
        // 10.
        popStarA.isClickLogin = false;
        popStarA.isLogin360SDK = false;
        popStarA.usePay = true;
        popStarA.discount = 10;
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("popstar.server");
        // Every code any test answers, so no answer leaks into the next test.
        for (int code : new int[] {257, 258, 1025, 2052}) {
            Matrix.setAnswer(code, null);
        }
    }

    /** Starts the game, whose SDK init logs in at once, with these login and real-name answers. */
    private void start(String login, String realName) throws Exception {
        Matrix.setAnswer(257, login);
        Matrix.setAnswer(2052, realName);
        // Empties what native code has heard, so later heard() calls see only lines from this
        // start on.
        GameDriver.clear();
        game = Robolectric.buildActivity(popStarA.class).setup().get();
        // Three rounds give the login that init starts time to run on the looper.
        idle(3);
    }

    /**
     * Real-name answer with one record for qid 42; the tests show status 1 and 2 verify, while
     * status 0 opens the real-name form instead.
     */
    private static String realName(int status) {
        return "{\"error_code\":0,\"content\":{\"ret\":[{\"status\":" + status + ",\"qid\":\"42\"}]}}";
    }

    private static boolean verified() {
        return GameCenterManger.getInstance().getVerifiedState();
    }

    /**
     * Polls done up to rounds times; each round runs main-looper tasks due within 150 ms, then
     * sleeps 50 ms so server and SDK threads can answer. It returns the last check, so false means
     * time ran out; 60 rounds are about 3 s of real sleep and 9 s of looper time.
     */
    private static boolean waitFor(BooleanSupplier done, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    /**
     * done never holds, so all rounds always run.
     */
    private static void idle(int rounds) throws InterruptedException {
        waitFor(() -> false, rounds);
    }

    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        return waitFor(done, 60);
    }

    /** True once native code has heard every one of these lines. */
    private static boolean heard(String... lines) throws InterruptedException {
        // Each expected line must equal a whole received line, in any order.
        return waitFor(() -> Arrays.asList(GameDriver.received().split("\n")).containsAll(Arrays.asList(lines)));
    }

    /**
     * Drains started activities until one carries this function_code; intents with other codes are
     * consumed and lost, and null comes back if none appears in time.
     */
    private Intent started(int functionCode) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(game).getNextStartedActivity();
            if (next != null && next.getIntExtra("function_code", 0) == functionCode) found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void sdkLoginGetsUserVerifiesAndSendsProfile() throws Exception {
        // With no login answer the init login fails, so the status 1 answer is never applied.
        start(null, realName(1));
        assertFalse(verified());

        Matrix.setAnswer(257, TOKEN);
        GameDriver.clear();
        popStarA.asynLogin(5);
        // Callback, avatar, Y-prefixed id and passport uid all come from the two server answers
        // set in setUp.
        assertTrue(heard("callBackLoginBySDK 1", "sendData 212 http://face/42.png", "sendData 211 Y42", "sendData 208 u42"));
        assertTrue(verified());
    }

    @Test
    public void realNameAnswerDecidesVerification() throws Exception {
        start(null, null);
        Matrix.setAnswer(257, TOKEN);
        // Expected values alternate from true: status 2 verifies, error 4010 clears it, status 1
        // verifies, an empty ret list clears it.
        String[] cases = {realName(2), "{\"error_code\":4010}", realName(1), "{\"error_code\":0,\"content\":{\"ret\":[]}}"};
        boolean expected = true;
        for (String answer : cases) {
            Matrix.setAnswer(2052, answer);
            GameDriver.post(891);
            // The lambda needs an effectively final copy of expected.
            final boolean want = expected;
            assertTrue(answer, waitFor(() -> verified() == want));
            expected = !expected;
        }
        // status 0 opens the real-name form, whose failure (the stand-in's answer) reports -1
        Matrix.setAnswer(2052, realName(1));
        // Verified first, so the drop to false after status 0 can be seen.
        GameDriver.post(891);
        assertTrue(waitFor(LoginPayTest::verified));
        Matrix.setAnswer(2052, realName(0));
        GameDriver.post(891);
        // The form is started for the qid from the answer.
        assertEquals("42", started(260).getStringExtra("qihoo_user_id"));
        assertTrue(waitFor(() -> !verified()));
    }

    @Test
    public void failedLoginReportsFailureToGameAndWaitingPurchase() throws Exception {
        // A token at start logs in during init.
        start(TOKEN, realName(1));
        assertTrue(waitFor(LoginPayTest::verified));
        // a pay result with no data fails the purchase
        Matrix.setAnswer(1025, "");
        GameDriver.post(1);
        assertTrue(heard("sendMessage 0"));
        // The failed purchase also clears the pay-in-progress flag.
        assertFalse(popStarA.isClickPay);
        GameDriver.clear();
        // A non-zero error_code fails the purchase just as an empty answer does.
        Matrix.setAnswer(1025, "{\"error_code\":4010201}");
        GameDriver.post(1);
        assertTrue(heard("sendMessage 0"));

        // the next purchase logs in first; a login answer with no token fails the waiting purchase
        Matrix.setAnswer(257, "{\"errno\":0,\"data\":{}}");
        GameDriver.clear();
        GameDriver.post(1);
        assertTrue(heard("callBackLoginBySDK 1", "sendMessage 0"));

        // No login answer: the callback reports 0 and sendData 200 carries an empty value.
        Matrix.setAnswer(257, null);
        GameDriver.clear();
        popStarA.asynLogin(5);
        assertTrue(heard("callBackLoginBySDK 0", "sendData 200 "));
    }

    @Test
    public void purchaseNeedsVerificationLogsInAgainAndAsksToRepay() throws Exception {
        start(null, realName(1));
        GameDriver.clear();
        // While unverified, a purchase only shows the toast; native code hears nothing, not even a
        // failure.
        GameDriver.post(1);
        idle(3);
        assertEquals("基于目前的身份认证情况购买失败！", ShadowToast.getTextOfLatestToast());
        assertEquals("", GameDriver.received());

        Matrix.setAnswer(257, TOKEN);
        // Posting 891 with a token logs in and runs the real-name check again.
        GameDriver.post(891);
        assertTrue(waitFor(LoginPayTest::verified));
        Matrix.setAnswer(1025, "{\"error_code\":4009911}");
        GameDriver.post(2);
        assertTrue(heard("sendMessage 0"));
        // Dropped so started(1025) below finds only the next purchase's intent.
        shadowOf(game).clearNextStartedActivities();

        // logs in again, then buys item 4; unpaid asks to pay again, and a second unpaid fails
        Matrix.setAnswer(1025, null);
        // Logins counted by user_info requests, so one more proves the purchase logged in first.
        int logins = (int) requests.stream().filter(r -> r.startsWith("/pay360/user_info.php")).count();
        GameDriver.clear();
        GameDriver.post(4);
        assertEquals("118个星星币", started(1025).getStringExtra("product_name"));
        assertEquals(logins + 1, requests.stream().filter(r -> r.startsWith("/pay360/user_info.php")).count());
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "支付未完成，是否重新支付？".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // Nothing is reported while the repay dialog is up.
        assertFalse(GameDriver.received().contains("sendMessage"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(heard("sendMessage 0"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // an unreadable answer to the second try fails it with the same tip
        int toasts = ShadowToast.shownToastCount();
        GameDriver.clear();
        GameDriver.post(4);
        // The first unpaid try has brought the dialog back.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        // Changed only once the dialog shows, so just the retry reads it.
        Matrix.setAnswer(1025, "not json");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(heard("sendMessage 0"));
        // Exactly one new toast for the failed retry.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        Matrix.setAnswer(1025, "{\"error_code\":0}");
        // With discount 8, item 3 ends with the price 55.0 that getopt reads back.
        popStarA.setDiscount(8);
        GameDriver.clear();
        GameDriver.post(3);
        assertTrue(heard("sendMessage 1"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("55.0", popStarA.getopt("price"));
    }

    @Test
    public void switchAccountCallsBackOnlyWhenNotCancelled() throws Exception {
        start(null, null);
        GameDriver.clear();
        // With no answer for code 258 the switch counts as cancelled: no callback, and the login
        // flag stays false.
        GameDriver.post(893);
        assertNotNull(started(258));
        idle(2);
        assertFalse(GameDriver.received().contains("callBackLoginBySDK"));
        assertFalse(popStarA.isLogin360SDK);

        Matrix.setAnswer(258, TOKEN);
        GameDriver.post(893);
        assertTrue(heard("callBackLoginBySDK 1"));
        assertTrue(popStarA.isLogin360SDK);
    }

    @Test
    public void paymentCheckPostsSignedOrder() throws Exception {
        start(TOKEN, realName(1));
        assertTrue(waitFor(LoginPayTest::verified));
        Matrix.setAnswer(1025, "{\"error_code\":0}");
        GameDriver.post(5);
        // Order id taken from the pay intent, which the payment check signs below.
        String order = started(1025).getStringExtra("app_order_id");
        assertTrue(heard("sendMessage 1"));
        // Sign is the MD5 of the order id followed by the fixed suffix, as 32 lower-case hex
        // digits; signum 1 keeps the digest positive and %032x restores leading zeros.
        byte[] md5 = MessageDigest.getInstance("MD5").digest((order + "SIGN_SALT_PLACEHOLDER").getBytes(UTF_8));

        answers.put("/pay360/search.php", "{\"data\":\"success\"}");
        GameDriver.clear();
        SdkUserBaseActivity.init(game).checkPayMentSuccess();
        assertTrue(heard("sendMessage 1"));
        // The check posts the order id and sign as a form body.
        assertTrue(requests.contains("/pay360/search.php orderid=" + order + "&sign=" + String.format("%032x", new BigInteger(1, md5))));

        // No answer means a 404, which counts as a failed payment.
        answers.remove("/pay360/search.php");
        GameDriver.clear();
        SdkUserBaseActivity.init(game).checkPayMentSuccess();
        assertTrue(heard("sendMessage 0"));

        // A readable answer whose data is not success also fails, with its own toast text.
        answers.put("/pay360/search.php", "{\"data\":\"fail\"}");
        GameDriver.clear();
        SdkUserBaseActivity.init(game).checkPayMentSuccess();
        assertTrue(heard("sendMessage 0"));
        assertEquals("aaaa支付失败", ShadowToast.getTextOfLatestToast());
    }
}
