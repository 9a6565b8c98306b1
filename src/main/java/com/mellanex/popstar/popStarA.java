/*
 * Connects a native Cocos2d-x game to Android services. While the activity is started, a Handler
 * polls GalrovelJNI.getMessage every 100 ms and turns each numeric code into an action: a payment,
 * an SDK login or account switch, an ad, a toast or an input dialog. Results go back to native
 * code through GalrovelJNI.sendMessage, sendData and callBackLoginBySDK. The static methods reach
 * the activity through the static context field set in onCreate, so onCreate must run first. Login
 * and verification go through Matrix with ContainerActivity intents, whose callbacks parse JSON
 * and update the shared static flags isClickLogin, isClickPay and isLogin360SDK. Lifecycle
 * callbacks forward to Matrix, StatsSDK, GameCenterManger and the ad object.
 */
package com.mellanex.popstar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mellanex.popstar.paytips.HuaWeiTips;
import com.mellanex.popstar.tool.PhoneInfoGetter;
import com.mellanex.popstar.tool.ReqTask;
import com.mellanex.popstar.ui.PermissionManager;
import com.mellanex.popstar.ui.GalrovelLockyMoneyAdmitPrompt;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.demos.utils.QihooUserInfo;
import com.qihoo.gamecenter.sdk.demos.utils.SdkUserBaseActivity;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;
import com.galrovel.iap.GalrovelJNI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cocos2dx activity that connects the native game, through GalrovelJNI, to SDK login, verification,
 * ads and payment.
 */
public class popStarA extends Cocos2dxActivity
{
    /**
     * Holds the most recently created activity. getopt, asynLogin, showToast, dip2px, AdSwitch,
     * InitGameCenter and sentServer all dereference it, so calling them before onCreate assigns it
     * throws NullPointerException.
     */
    public static popStarA context;
    private static final String star_uncle = "file:///android_asset/webview/star_uncle.html";

    private static final int GAME_ID           = 100;
    private static final int CHANNEL_ID        = 110;
    private static final int GAME_VERSION      = 120;
    private static final int DEVICE_ID         = 130;
    public static final int CALLBACK_PHONE    = 140;
    /**
     * showInput passes these as the first argument of GalrovelJNI.sendData. 150 carries the
     * friend-ID dialog's text, 160 the id 3 phone dialog's text, and 190 the text of every other
     * dialog.
     */
    public static final int CALLBACK_USERID    = 150;
    public static final int CALLBACK_ACTIVE_PHONE      = 160;
    public static final int MailBoxDetails      = 190;
    public static final int ACTIVE_SHARE           = 170;
    /**
     * setLoginInfo adds 200 to these codes, so UserNickName 11 travels as 211 and DeviceId 13 as
     * 213. Several values repeat: LoginFaild and LoginVisitor are both 0, and LoginQQSuccess and
     * CreateNewVistor are both 7, so asynLogin treats a Type of 7 as CreateNewVistor.
     */
    public static final int VisitorID            = 1;
    public static final int DeviceId             = 13;
    public static final int DeviceIdForReset     = 16;
    public static final int UserInfoClosed       = 10;
    public static final int UserNickName         = 11;
    public static final int UserFaceURL          = 12;
    public static final int LoginFaild           = 0;
    public static final int LoginQQSuccess       = 7;
    public static final int LoginQQ              = 2;
    public static final int LoginWechatSuccess  = 6;
    public static final int LoginWechat          = 1;
    public static final int LoginOtherSuccess    = 8;  //其它
    public static final int LoginOther           = 5;
    public static final int LoginVisitor         = 0; //游客
    public static final int LoginUserInfo        = 9;
    public static final int BindQQSuccess        = 4;  //已经绑定qq
    public static final int BindQQ               = 4;
    public static final int BindWechatSuccess   = 3;
    public static final int BindWechat           = 3;
    public static final int BindOtherSuccess     = 5;
    public static final int BindFaild            = 2;
    public static final int ResetVistorSuccess   = 14;
    public static final int ResetVistorFaild     = 15;
    public static final int CreateNewVistor      = 7;
    public static final int FUNC_GAMESTART = 888;
    public static final int FUNC_STARUNION_BANNER_CLICK = 891;
    public static final int FUNC_ANNOUNCEMENT_BY_CLICK = 894;
    /**
     * Base of the handler's range check. Messages 812 to 814 open input dialogs 4 to 6 through
     * messag - 811 + 3.
     */
    private static final int FUNC_MENPIAO          = 811;

    public static final int FUNC_Christmas_Open	    = 390;

    private static final int FUNC_ZHOUBIAN = 821;
    private static final int FUNC_WEBCLOSE         = 380;
    private static final int FUNC_SHOW_WEB         = 381;
    private static final int FUNC_WEB_AUTO         = 382;

    private static final int FUNC_CUSTOM_SM        = 383;
    public static final int FUNC_WAIT             = 384;
    public static final int FUNC_NOWAIT           = 385;
    private static final int FUNC_CUSTOM_SM2       = 386;

    private static final int FUNC_PASS15       = 831;

    private static final String SP_PHONE            = "PhoneNumber";

    /*******************
     * 定義預置值
     ******************/
    private static final String TAG           = "popStarA";

    private RelativeLayout layout;
    private PopupWindow pop;
    private Button btn;

    protected String[] offerOrder;

    private static String URL_ZHOUBIAN = "http://game.example/activity/index.html";
    /**
     * Static so that getopt's norepay key and the payment branch of the polling handler share the
     * one instance created in onCreate.
     */
    private static SdkUserBaseActivity qihooSdk;
    private static YumiSDK adSDK;

    private static String payType;
    public static boolean usePay = true;

    private static Context appContext;
    public static final String noPayMsg = "抱歉，话费支付暂不可用哦！";

    /**
     * Price table keyed by zero-based pay index, which is the purchase message code minus one. It
     * is filled at the end of onCreate and read by getopt("price") with prevPayIndex - 1.
     */
    private static Map<Integer, Integer> sMoney = new HashMap<Integer, Integer>();
    private static boolean isOpenSendPhone = true;
    private static boolean isCanUseSim = true;
    /**
     * Stores the raw purchase message code (1 to 9) when a purchase starts. This is one more than
     * the index passed to qihooSdk.Pay.
     */
    public static int prevPayIndex;

    /**
     * discount is passed to qihooSdk.Pay and changed through setDiscount, while getopt("price")
     * uses preDiscount. Both start at 10, and 10 leaves a price unchanged in the 0.1 * num *
     * discount formula.
     */
    public static int discount = 10;
    public static int preDiscount = 10;
    /**
     * Set only by mIDispatcherCallback after an account switch. asynLogin reads it to choose
     * between a first login and an account switch.
     */
    static boolean isLogin360SDK = false;
    /**
     * When a login fails, isClickLogin makes it report LoginFaild to native code. isClickPay makes
     * it also send message 0 once, after which the login callback clears the flag.
     */
    public static boolean isClickLogin = false;
    public static boolean isClickPay = false;

    protected QihooUserInfo mQihooUserInfo;

    /**
     * Access token from the last login result, or null when it could not be parsed. A non-empty
     * value leads to qihooSdk.getUserInfo.
     */
    public String mAccessToken = null;

    private boolean isPaying = false;

    /**
     * Native methods used through GalrovelJNI need libgame loaded before this class runs any code.
     */
    static
    {
        System.loadLibrary("game");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reflection failures inside are caught and printed, so onCreate continues either way.
        closeAndroidPDialog();
        DeviceHelper.ExtendCutoutScreen(this);
        mChannelID = Helper.getChannelID(this);
        // Must come before the Helper.getSP(context) checks below, which read this static field.
        context = this;
		//设置屏幕常亮
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Helper.getSP is read twice. A value of 2 sends 601, a value of 1 sends 603, and anything
        // else sends 600 to native code.
        if(Helper.getSP(context) == 2) {
            GalrovelJNI.sendMessage(601);
        } else if (Helper.getSP(context) == 1) {
            GalrovelJNI.sendMessage(603);
        } else {
            GalrovelJNI.sendMessage(600);
        }

        // Caches the SIM check in the static flag of the same name. The instance method returns
        // false when the SIM is not ready or the telephony lookup throws.
        isCanUseSim = isCanUseSim();
        qihooSdk = SdkUserBaseActivity.init(popStarA.this); // 初始化360SDK
        // Matrix.setActivity is posted to the UI thread. Its callback mSDKCallback later drives
        // account switching and InitGameCenter.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Matrix.setActivity(popStarA.this, mSDKCallback, false);
            }
        });

        // Registers InvitedBox and StatsSDK with this activity. Message 828 goes to native code
        // between this call and initPay.
        initOther();
        GalrovelJNI.sendMessage(828);
        initPay();
        appContext = getApplicationContext();
        initData();
        initAnnouncent();
        // Creates the ad object used without null checks by the lifecycle methods, handler code
        // 824, AdSwitch and getopt. Those paths depend on this call having run.
        initAD();

        // Each key is a purchase message code minus one. For example, message 4 calls Pay with
        // index 3, and getopt("price") later looks up key 3, giving 6 at preDiscount 10.
        sMoney.put(0,12);
        sMoney.put(1,30);
        sMoney.put(2,68);

        sMoney.put(3,6);
        sMoney.put(4,12);
        sMoney.put(5,18);
        sMoney.put(6,30);
        sMoney.put(7,68);
        sMoney.put(8,98);
    }

    private void initAnnouncent() {
    }

    private void initPay() {
    }



    /**
     * Returns the fixed text "false" rather than a boolean, whatever the SIM state.
     */
    public static String isCanUseSimPay() {
        return "false";
    }
    /** 初始化其它工作 */
    private void initOther() {
        InvitedBox.init(this);
        StatsSDK.initOnActivity(this);
    }

    private void initAD() {
        // Replaces the static adSDK whenever an activity is created, so AdSwitch and AdBridge act
        // on the newest instance.
        adSDK = new YumiSDK();
        adSDK.init(this);
    }
    /**
     * Only the length is read here. The handler treats message codes 1 to iapOrder.length (1 to 9)
     * as purchases.
     */
    private String[] iapOrder = {
            "galrovel02200604011",
            "galrovel02200604012",
            "galrovel02200604013",
            "galrovel02200603502",
            "galrovel02200603602",
            "galrovel02200604002",
            "galrovel02200603102",
            "galrovel02200603202",
            "galrovel02200603302"};

    /**
     * Returns true for ORIENTATION_LANDSCAPE. Portrait, an undefined orientation or a null
     * argument give false.
     */
    protected boolean getLandscape(Context context) {
        if (context == null) {
            return false;
        }
        // The argument is only null-checked; the activity's own resources are read.
        int screenOrientation = getResources().getConfiguration().orientation;
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) { // 为横屏
            return true;
        } else { // 为竖屏
            return false;
        }
    }

    /**
     * Builds the function-code 257 request. screen_orientation is fixed at false and
     * autologin_noui is the inverse of isLandscape, so the true passed by this class's callers
     * yields false.
     */
    private Intent getLoginIntent(boolean isLandscape) {

        Intent intent = new Intent(this, ContainerActivity.class);

        intent.putExtra("screen_orientation", false);// 是否强制横屏
        intent.putExtra("function_code", 257);// 调用360SDK的功能号，用于区分不同的功能，如登录、切换账号等
        intent.putExtra("autologin_noui", !isLandscape);// 是否自动登录，true则不显示登录界面(自动登录失败则直接进入登录界面)，false则总是显示登录界面
        return intent;
    }



    /**
     * Clears mIsInOffline and hands the login intent to Matrix.execute. The outcome arrives later
     * in mLoginCallback.onFinished.
     */
    public void doSdkLogin(boolean isLandscape) {
        mIsInOffline = false;
        Matrix.execute(this, getLoginIntent(isLandscape), mLoginCallback);
    }


    /**
     * Sends the user details to the login endpoint through ReqTask. When errno is "0", it passes
     * the face URL, the nickname and the returned uid to native code as codes 212, 211 and 208, in
     * that order. A parse error, a missing field or a non-zero errno is swallowed, and nothing is
     * sent.
     */
    public static void sentServer(String platform, String uid, final String nickname, final String photo) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("platform", platform);
        params.put("galrovel_key", "YOUR_APP_KEY");
        params.put("uid", uid);
        params.put("game_version", PhoneInfoGetter.getAppVersionName(context));
        params.put("game_channel_id", Helper.getChannelID(context));
        params.put("nickname", nickname);
        params.put("photo", photo);
        params.put("user_imei", Helper.getIMEI(context));
        params.put("android_id", Helper.getAndroid_ID(context));

        ReqTask task = new ReqTask(new ReqTask.Delegate() {
            public void execute(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String errno = object.getString("errno");
                    if(errno.equals("0")) {
                        JSONObject data = object.getJSONObject("data");
                        String userid = data.getString("uid");
                        Log.i("Login", "uid:" + userid + " name:" + nickname + " face:" + photo);
                        context.setLoginInfo(UserFaceURL, photo);
                        context.setLoginInfo(UserNickName, nickname);
                        context.setLoginInfo(LoginOtherSuccess, userid);
                    }
                } catch (Exception e)     {
                }
            }
        }, params, "https://passport.game.example/singleUser/login");
        task.execute();
    }


    /**
     * A result whose errno is missing or equals -1 (optInt's default) counts as cancelled and
     * reports 0 through callBackLoginBySDK. A result that is not valid JSON returns false, so
     * mLoginCallback continues and then fails when no access token can be parsed.
     */
    private boolean isCancelLogin(String loginResult) {
        try {
            JSONObject resultJson = new JSONObject(loginResult);
            int errno = resultJson.optInt("errno", -1);
            if (-1 == errno) {
                GalrovelJNI.callBackLoginBySDK(0);
                return true;
            }

            return false;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Walks data.user_login_res.data.accessinfo.user_me. If any level is missing, the JSON
     * exception is caught and null is returned.
     */
    private QihooUserInfo parseUserInfoFromLoginResult(String loginResult) {
        try {
            JSONObject resultJson = new JSONObject(loginResult);
            JSONObject dataJson = resultJson.getJSONObject("data");
            JSONObject userLoginResJson = dataJson
                    .getJSONObject("user_login_res");
            JSONObject userLoginDataJson = userLoginResJson.getJSONObject("data");
            JSONObject accessinfoJson = userLoginDataJson.getJSONObject("accessinfo");
            JSONObject user_me = accessinfoJson.getJSONObject("user_me");
            return QihooUserInfo.parseUserInfo(user_me);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns data.access_token, or null when the result or the field is missing. mLoginCallback
     * treats null and empty alike through TextUtils.isEmpty.
     */
    private String parseAccessTokenFromLoginResult(String loginResult) {
        try {
            JSONObject resultJson = new JSONObject(loginResult);
            JSONObject dataJson = resultJson.getJSONObject("data");
            return dataJson.getString("access_token");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private boolean mIsInOffline = false; // 是否支持单机模式

    private String mChannelID;

    /**
     * Matrix reports SDK-wide events here. Code 258 opens the switch-account flow, with
     * orientation read from the activity's resources, and code 2092 registers the GameCenterManger
     * listener through InitGameCenter.
     */
    protected CPCallBackMgr.MatrixCallBack mSDKCallback = new CPCallBackMgr.MatrixCallBack() {
        public void execute(Context context, int functionCode, String data) {
            if (functionCode == 258) { // 切换帐号、退出
                doSdkSwitchAccount(getLandscape(popStarA.context));

            } else if (functionCode == 2092) {
                Log.e("popStarA", "----------初始化成功了开始登录呢----");
                InitGameCenter();
            }
        }
    };

    public static void InitGameCenter() {
        // The listener answers isLogin with true and isNeedChekHttp with false, and opens the SDK
        // login when verification info is requested. Both exit prompts show ExitTips type 0, and
        // exit ends the process.
        GameCenterManger.getInstance().SetMainAcitve(context, new  GameCenterManger.LoginListener() {

            @Override
            public void mLogin() {
            }

            @Override
            public boolean isLogin() {
                return true;//返回游戏是否登录     true:已经登录  false:未登录.
            }

            @Override
            public void getVerifiedInfo() {
                context.doSdkLogin(true);//实名认证信息
            }

            @Override
            public void CheckHttp() {

            }

            @Override
            public void exitTip() {//当玩家点击"退出游戏"时触发此调用
                ExitTips.getInstance().showTips(context,0);

            }

            @Override
            public void loginOrExitTip() {

                ExitTips.getInstance().showTips(context,0);
            }

            @Override
            public void exit() {//此接口当玩家点击游戏方下的确认按钮调用.
                // System.exit stops the whole process at once, so onPause, onStop and onDestroy do
                // not run afterwards.
                System.exit(0);
            }

            @Override
            public boolean isNeedChekHttp() {
                return false;
            }
        });
    }



    /**
     * Changes only discount. preDiscount, which getopt("price") uses, keeps its value.
     */
    public static void setDiscount(int discount) {
        popStarA.discount = discount;
    }

    /**
     * Requests function 2050 through Matrix.invokeActivity, and mQuitCallback shows a toast when
     * it finishes. Without all permissions granted, nothing is launched.
     */
    protected void doSdkQuit(boolean isLandscape) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", isLandscape);// 是否强制横屏
        bundle.putString("ui_background_pictrue", ""); // 界面背景图片名称
        bundle.putInt("function_code", 2050); // 调用360SDK的功能号，用于区分不同的功能，如登录、切换账号等
        Intent intent = new Intent(this, ContainerActivity.class);
        intent.putExtras(bundle);
        if(PermissionManager.getInstance().isAllPermissionsGranted()) {
            Matrix.invokeActivity(this, intent, mQuitCallback);
        }
    }

    /**
     * Reached from mSDKCallback, asynLogin and handler code 893. The result goes to
     * mIDispatcherCallback, which updates isLogin360SDK. Without all permissions the call is
     * skipped and no callback runs.
     */
    protected void doSdkSwitchAccount(boolean isLandscape) {
        Intent intent = getSwitchAccountIntent(isLandscape);
        if(PermissionManager.getInstance().isAllPermissionsGranted()) {
            Matrix.invokeActivity(this, intent, mIDispatcherCallback);
        }
    }


    /**
     * Converts dp to pixels, rounding to nearest for positive input. At density 2.0, 55 dp gives
     * 55 * 2.0 + 0.5 = 110.5, which truncates to 110.
     */
    public static int dip2px(int pValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pValue * scale + 0.5f);
    }


    private static final int REQUEST_CODE_YEEP    = 0;
    private static final int REQUEST_CODE_UNION   = 1;


    /**
     * Only operator code 0 gives true. Since getOperatorByMnc returns 0 for an empty or
     * unparseable code, a device without a ready SIM also gives true.
     */
    private static boolean isCMCC(Context context) {
        String operator = popStarA.getOperator(context);
        switch (popStarA.getOperatorByMnc(operator)) {
            case 0:
                return true;
            case 1:
                return false;
            case 2:
                return false;
            default:
                return false;
        }
    }

    /**
     * 获取移动国家码和移动网络码的接口（SIM卡的状态必须是SIM_STATE_READY(5) 才能获取）
     *
     * @param context
     * @return 返回空字符串表示没有获取到
     */
    public static String getOperator(Context context) {
        // getSimOperator is read only when the SIM is in SIM_STATE_READY. Otherwise, or when it
        // returns null, the empty string comes back.
        if (popStarA.getSimState(context)) {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String networkOperator = telephonyManager.getSimOperator();
            if (null != networkOperator)
                return networkOperator;
        }
        return "";
    }

    /**
     * Every state other than SIM_STATE_READY, absent or locked included, gives false.
     */
    public static boolean getSimState(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * 根据mnc值获取对应的运营商
     *
     * @param mnc
     * @return 0-表示中国移动，1-表示中国联通，2-表示中国电信
     */
    public static int getOperatorByMnc(String mnc) {
        // Empty input and input that fails to parse both end at 0. For example, "46001" parses to
        // 46001 and returns 1, while "4600x" leaves operator at 0 and falls to the default.
        if (TextUtils.isEmpty(mnc))
            return 0;
        int operator = 0;
        try {
            operator = Integer.parseInt(mnc);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        switch (operator) {
            case 46005: // 中国电信
            case 46011:
                return 2;
            case 46000: // 中国移动
            case 46002:
            case 46007:
            case 46020:
                return 0;
            case 46001: // 中国联通
            case 46006:
                return 1;
            case 46003: // 中国电信
                return 2;
            default:
                return 0;
        }
    }



    /**
     * Runs function 2052 with the token and user id, then maps the JSON reply onto
     * GameCenterManger.getVerifiedInfo. A non-zero error_code, an empty ret array or any parse
     * failure gives -1. Status 1 gives 3, status 2 gives 28, and status 0 opens
     * doSdkRealNameRegister with the returned qid. An empty reply or an unknown status reports
     * nothing.
     */
    public void doSdkAntiAddictionQuery(String accessToken, String qihooUserId) {
        Log.e("popStarA","-------开始进行防沉迷信息------");
        Bundle bundle = new Bundle();
        // 设置accessToken，用于调用查询接口
        // 设置用户id，用于调用查询接口
        bundle.putString("access_token", accessToken);
        bundle.putString("qihoo_user_id", qihooUserId);
        bundle.putInt("function_code", 2052);
        Intent intent = new Intent(this, ContainerActivity.class);
        intent.putExtras(bundle);
        if(PermissionManager.getInstance().isAllPermissionsGranted()) {
            Matrix.execute(this, intent, new IDispatcherCallback() {

                @Override
                public void onFinished(String data) {
                    Log.e("popStarA","-------打印沉迷信息:"+data);
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject jsonRes = new JSONObject(data);
                            int state = jsonRes.optInt("error_code");
                            if (state != 0) { // 出错
                                GameCenterManger.getInstance().getVerifiedInfo(-1, 0);
                                return;
                            }
                            // getJSONObject throws when content is absent, and the catch below
                            // then reports -1.
                            JSONObject content = jsonRes
                                    .getJSONObject("content");
                            if (content != null) {
                                JSONArray ret = content.getJSONArray("ret");
                                if (ret != null && ret.length() > 0) {
                                    JSONObject currentContent = ret
                                            .getJSONObject(0);
                                    int status = currentContent
                                            .optInt("status");
                                    String qid = currentContent
                                            .optString("qid");
                                    switch (status) {
                                        case 0: // 没有实名认证
                                            doSdkRealNameRegister(false,qid);
                                            break;
                                        case 1: // 成年
                                            GameCenterManger.getInstance().getVerifiedInfo(3, 0);
                                            break;
                                        case 2: // 未成年
                                            GameCenterManger.getInstance().getVerifiedInfo(28, 0);
                                            break;
                                        default:
                                            break;
                                    }
                                    return;
                                }
                                GameCenterManger.getInstance().getVerifiedInfo(-1, 0);
                            }
                        } catch (Exception e) {
                            Log.e("popStarA", "-----------防沉迷认证失败了----异常");
                            GameCenterManger.getInstance().getVerifiedInfo(-1, 0);
                        }
                    }
                }

            });
        }


    }

    /**
     * Opens function 260 for the given qid and reads the reply the same way as
     * doSdkAntiAddictionQuery. The difference is that status 0 now reports -1 instead of reopening
     * registration, so a still-unverified reply ends the flow.
     */
    protected void doSdkRealNameRegister(boolean isLandscape, final String qid) {
        Bundle bundle = new Bundle();
        // 设置是否横屏显示实名注册界面
        bundle.putBoolean("screen_orientation", isLandscape);
        // 设置用户id
        bundle.putString("qihoo_user_id", qid);
        // 界面背景图片名称
        bundle.putString("ui_background_pictrue", "");
        // 调用360SDK的功能号，用于区分不同的功能，如登录、切换账号等
        bundle.putInt("function_code", 260);
        Intent intent = new Intent(this, ContainerActivity.class);
        intent.putExtras(bundle);
        if(PermissionManager.getInstance().isAllPermissionsGranted()) {
            Matrix.invokeActivity(this, intent, new IDispatcherCallback() {

                @Override
                public void onFinished(String data) {
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject jsonRes = new JSONObject(data);
                            int state = jsonRes.optInt("error_code");
                            Log.e("popStarA", "-----实名认证弹版，显示成年---------:" + data);
                            if (state != 0) { // 出错
                                GameCenterManger.getInstance().getVerifiedInfo(-1, 0);
                                return;
                            }
                            JSONObject content = jsonRes
                                    .getJSONObject("content");
                            if (content != null) {
                                JSONArray ret = content.getJSONArray("ret");
                                if (ret != null && ret.length() > 0) {
                                    JSONObject currentContent = ret
                                            .getJSONObject(0);
                                    int status = currentContent
                                            .optInt("status");
                                    currentContent.optString("qid");
                                    switch (status) {
                                        case 0:
                                            GameCenterManger.getInstance().getVerifiedInfo(-1, 0);
                                            break;
                                        case 1: // 成年
                                            GameCenterManger.getInstance().getVerifiedInfo(3, 0);
                                            break;
                                        case 2: // 未成年
                                            GameCenterManger.getInstance().getVerifiedInfo(28, 0);
                                            break;
                                        default:
                                            break;
                                    }
                                    return;
                                }
                                GameCenterManger.getInstance().getVerifiedInfo(-1, 0);
                            }
                        } catch (Exception e) {
                            GameCenterManger.getInstance().getVerifiedInfo(-1, 0);
                        }
                    }
                }

            });
        }
    }


    /**
     * Handles the end of a login started by doSdkLogin. A cancelled login and an empty token both
     * report LoginFaild (if isClickLogin), message 0 (if isClickPay) and getVerifiedInfo(-1, 0).
     * With a token, qihooSdk.getUserInfo is called.
     */
    private IDispatcherCallback mLoginCallback = new IDispatcherCallback() {
        @Override
        public void onFinished(String data) {
            // 登录结果中带有access_token，不写入日志
            Log.e("popStarA", "---------360登录，完成信息");
            // 判断是否取消登录，be careful nullpointerexception
            if (isCancelLogin(data)) {

                // setLoginInfo is posted to the UI thread. With isClickLogin false, native code
                // hears only the callBackLoginBySDK(0) that isCancelLogin already sent.
                if (isClickLogin){
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            context.setLoginInfo(LoginFaild, "");
                        }
                    });
                }

                // Message 0 goes out once per click. The flag is cleared right after, so a later
                // failure does not repeat it.
                if (isClickPay) {
                    GalrovelJNI.sendMessage(0);
                    isClickPay = false;
                }
                GameCenterManger.getInstance().getVerifiedInfo(-1,0);
                return;
            }

            Log.e("popStarA", "---------360登录，完成信息111111");

            mIsInOffline = false;

            // Cleared so that no earlier account's user info survives a new login.
            mQihooUserInfo = null;
            mAccessToken = parseAccessTokenFromLoginResult(data);
            // Sent before the token is checked, so an empty token still reports 1 first and then
            // the failure signals below.
            GalrovelJNI.callBackLoginBySDK(1);

            // 如果access_token不为空，调用getUserInfo接口
            if (!TextUtils.isEmpty(mAccessToken)) {
                qihooSdk.getUserInfo(mAccessToken);
            } else {
                if (isClickLogin){
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            context.setLoginInfo(LoginFaild, "");
                        }
                    });
                }
                if (isClickPay) {
                    GalrovelJNI.sendMessage(0);
                    isClickPay = false;
                }
                GameCenterManger.getInstance().getVerifiedInfo(-1,0);
            }
        }
    };

    private String weiID = "";
    private String weiKey = "";

    /**
     * Dispatches on Type. LoginOther (5) opens the SDK login or an account switch on the UI
     * thread. LoginVisitor (0) and CreateNewVistor (7) send the device nickname and GUID. Any
     * other value does nothing.
     */
    public static void asynLogin(int Type)
    {
        if(Type == LoginOther) //切换
        {
            // Cleared first so that a login started here does not also send the payment message 0
            // on failure.
            isClickPay = false;
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isClickLogin = true;
                    if (!isLogin360SDK) {
                        Log.e(TAG, "---------360登录");
                        context.doSdkLogin(true);
                    } else {
                        Log.e(TAG, "---------360切换账号登录");
                        context.doSdkSwitchAccount(true);
                    }
                }
            });
        }
        else if (Type == LoginVisitor) { //游客
            final String id = DeviceInfo.getGUID(context);
            final String nickName = DeviceInfo.getPhoneName();
            // The Thread is used only as a Runnable. runOnUiThread calls its run, so the 200 ms
            // sleep happens on the main thread before the nickname (211) and GUID (213) are sent.
            context.runOnUiThread(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    context.setLoginInfo(UserNickName, nickName);
                    context.setLoginInfo(DeviceId, id);
                }
            }));
        }
        else if (Type == CreateNewVistor) //注销账户
        {
            final String id = DeviceInfo.getGUID(context);
            final String nickName = DeviceInfo.getPhoneName();
            // Same as the visitor case, except the GUID goes out as DeviceIdForReset, code 216.
            context.runOnUiThread(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    context.setLoginInfo(UserNickName, nickName);
                    context.setLoginInfo(DeviceIdForReset, id);
                }
            }));
        }
    }


    /**
     * Logs the id only when Helper.isNoWXShare is false. No share is started.
     */
    public static void asynShare(String galrovelId) {
        if (!Helper.isNoWXShare(context)) {
            Log.w("asynShare", "zplayid=" + galrovelId);
        }
    }

    public static void shareGame(int type, int weapon) {
    }

       // region 主线程循环信息
    Handler mUpdateHandler = new Handler()
    {
        // Polling loop. Each call first replaces any pending message 0 with one due 100 ms later,
        // so at most one tick stays queued and native codes are read about ten times a second. One
        // code is read per tick, and several of the checks below may match the same code.
        public void handleMessage(Message msg)
        {
            removeMessages(0);
            sendMessageDelayed(obtainMessage(0), 100);

            // Code 851 finishes the activity and kills the process immediately, so the checks
            // below never run for it.
            int messag = GalrovelJNI.getMessage();
            if (messag == 851) {
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            if (messag == 843) { //关闭支付
                usePay = false;
            } else if(messag == 845) { //开启支付
                usePay = true;
            }

            if(messag == 848) {
                showInput(1);
            }

            // Codes 812 to 814 map to dialog ids 4 to 6. For example, 813 gives 813 - 811 + 3 = 5,
            // a dialog whose input must pass the phone-number check.
            if(messag > 811 && messag <= 814) {
                showInput(messag - FUNC_MENPIAO + 3);
            }

            if(messag == 849) {
                showInput(2);
            }
            if(messag == 850) {
                showInput(3);
            }
            if(messag == 865) {
                showToast("请连接网络");
            }
            if(messag == 836) {
                sendNetTime();
            }
            // The 200 ms wait runs on a worker thread so that the UI thread and this loop are not
            // held. showMedia itself is posted back to the UI thread.
            if(messag == 824) { //激励视频
                if(adSDK.isMediaPrepared(popStarA.context)) {

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(200);
                                popStarA.context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adSDK.showMedia(popStarA.context);
                                    }
                                });
                            } catch (InterruptedException e) {
                            }
                        }
                    }).start();
                } else {
                    popStarA.showToast("视频还没有准备好，请玩会游戏再试试哦！");
                }
            }
            // This is a separate path from AdSwitch's 861, which shows an interstitial. Here 861
            // opens InvitedBox.
            if (messag == 861) {
                InvitedBox.show(1);
            }
            if(messag == 899) {
                InvitedBox.show(0);
            }
            // 891 equals FUNC_STARUNION_BANNER_CLICK and opens the SDK login.
            if(messag == 891) {
                doSdkLogin(true);
                Log.e("mess", "doSdkLogin");
            }
            if(messag == 893) {
                doSdkSwitchAccount(false);
            }
            // Codes 1 to 9 buy pay index messag - 1. For example, code 3 stores prevPayIndex 3 and
            // calls Pay(2, discount, true). With payment switched off by code 843, native code
            // gets message 0 and an alert instead.
            if (messag > 0 && messag < iapOrder.length + 1) {
                if(usePay){
                    prevPayIndex = 0 + messag;
                    int payindex = messag - 1;
                    qihooSdk.Pay(payindex, discount,true);
                } else {
                    GalrovelJNI.sendMessage(0);
                    showAlert(noPayMsg);
                }

            }
        }
    };

    /**
     * Result of doSdkQuit. The data is not read, and only a logged-out toast is shown.
     */
    private IDispatcherCallback mQuitCallback = new IDispatcherCallback() {
        @Override
        public void onFinished(String data) {
            Toast.makeText(popStarA.this, "账号登出", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Reads the two characters at offsets 9 and 10 of the switch-account result. "-1" there clears
     * isLogin360SDK. Anything else sets it and reports 1 through callBackLoginBySDK.
     */
    IDispatcherCallback mIDispatcherCallback = new IDispatcherCallback() {
        @Override
        public void onFinished(String data) {
            if (data.substring(9, 11).equals("-1")) {
                isLogin360SDK = false;
            } else { // 切换账号成功
                isLogin360SDK = true;
                GalrovelJNI.callBackLoginBySDK(1);
            }
        }
    };

    /**
     * Function 258 intent. Unlike getLoginIntent, it passes isLandscape through unchanged and sets
     * no autologin flag.
     */
    private Intent getSwitchAccountIntent(boolean isLandscape) {
        Intent intent = new Intent(this, ContainerActivity.class);

        intent.putExtra("screen_orientation", isLandscape);// 是否强制横屏
        intent.putExtra("function_code", 258);// 调用360SDK的功能号，用于区分不同的功能，如登录、切换账号等
        return intent;
    }


    public void showAlert(String msg){
        new AlertDialog.Builder(this)
                .setMessage("抱歉，话费支付暂不可用哦！")
                .setPositiveButton("知道了", null)
                .show();
    }

    /**
     * Builds a non-cancelable input dialog whose title and checks depend on id. Ids 2, 3 and 5
     * must pass Helper.isPnoneNumber, and id 6 must pass Helper.isMailNumber. Id 3 sends to 160,
     * id 1 sends to 150, and every other id, including 2, sends to 190. Cancel sends empty strings
     * to both 150 and 160 whatever the id.
     */
    public void showInput(final int id){
        String title = "";
        if (id == 1) {
            title = "请输入好友的星ID";
        } else if (id == 2) {
            title = "请输入手机号码";
        } else if (id == 3) {
            title = "请输入手机号码";
        } else if (id >= 4 && id <= 6) {
            title = "请输入...";
        }
        final EditText line = new EditText(this);
        new AlertDialog.Builder(this).setTitle(title).setView(line)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        String string = line.getText().toString();
                        if((id == 2 || id == 3 || id == 5) && !Helper.isPnoneNumber(string)) {
                            showToast("手机号码格式不正确，请检查！");
                            return;
                        }
                        if(id==6 && !Helper.isMailNumber(string)) {
                            showToast("邮编号码格式不正确，请检查！");
                            return;
                        }

                        Log.w("EDITLINE", string);
                        if (id == 3) {
                            GalrovelJNI.sendData(CALLBACK_ACTIVE_PHONE, string);
                        } else if (id == 1) {
                            GalrovelJNI.sendData(CALLBACK_USERID, string);
                        } else {
                            GalrovelJNI.sendData(MailBoxDetails, string);
                        }
                        dialog.dismiss();

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                GalrovelJNI.sendData(CALLBACK_USERID, "");
                GalrovelJNI.sendData(CALLBACK_ACTIVE_PHONE, "");
                dialog.dismiss();
            }
        }).setCancelable(false).show();
    }

    /**
     * Offsets every login code by 200 before GalrovelJNI.sendData, so LoginOtherSuccess (8)
     * arrives as 208. The value is also logged in full.
     */
    public void setLoginInfo(int type, String data) {
        GalrovelJNI.sendData(type + 200, data);
        Log.i("Login", "type=" + type + " info=" + data);
    }

    /**
     * Query and command entry point keyed by string. Unknown keys return "" unless they have the
     * form "name:arg". Several keys act rather than answer: HapticFeedback vibrates, PayFaild
     * shows a tip, norepay calls useRepay(false), and yinsixieyi and fuwutiaokuan open pages on
     * the UI thread. The key and the result are logged before returning.
     */
    public static String getopt(String key) {
        String value = "";
        if (key.equals("channel")) {
            value = Helper.getChannelID(context);
        } else if (key.equals("clientType")) {
            value = "android";
        } else if (key.equals("version") || key.equals("clientVersion")) {
            try {
                value = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        else if (key.equals("banner")) {
            // Banner height in pixels for 55 dp. At density 3.0 this is 55 * 3.0 + 0.5 = 165.5,
            // giving "165".
            value = popStarA.dip2px(55) + "";
        }
        else if (key.equals("verCode")) {
            try {
                value = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0).versionCode + "";
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        else if (key.equals("packageName")) {
            try {
                value = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0).packageName;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        else if (key.equals("deviceID")) {
            value = "";
        }
        else if (key.equals("networktime")) {
            value = Helper.getWebsiteDatetime();
        }
        else if (key.equals("httptime")) {
            value = Helper.getHttpTime();
        }
        else if (key.equals("isShare")) {
            value = !Helper.isNoWXShare(context) ? "1" : "0";
        }
        else if (key.equals("showWeixin")) {
            value = !Helper.isNoWeiXin(context) ? "1" : "0";
        }
        else if (key.equals("imei")) {
            // The imei, imsi, mac, sim and paymentmethod keys read device data only when
            // PermissionManager reports all permissions granted. Otherwise they return "".
            if(!PermissionManager.getInstance().isAllPermissionsGranted())
                value = "";
            else
                value = Helper.getIMEI(context);
        }
        else if (key.equals("imsi")) {
            if(!PermissionManager.getInstance().isAllPermissionsGranted())
                value = "";
            else
                value = Helper.getIMSI(context);
        }
        else if (key.equals("mac")) {
            if(!PermissionManager.getInstance().isAllPermissionsGranted())
                value = "";
            else
                value = Helper.getLocalMacAddress(context);
        }
        else if (key.equals("sim")) {
            if(!PermissionManager.getInstance().isAllPermissionsGranted())
                value = "";
            else
                value = Helper.getIMSI(context);
        }
        else if (key.equals("price"))
        {
            // prevPayIndex is the last purchase code, so code 1 reads key 0. Math.ceil returns a
            // double, so the text ends in ".0": 12 at preDiscount 8 gives ceil(9.6) = "10.0". A
            // purchase code must already be stored, because key -1 has no entry to unbox.
            int num = sMoney.get(prevPayIndex - 1);

            value = Math.ceil(0.1 * (num * popStarA.preDiscount)) + "";
        }
        else if (key.equals("name")) {
            value = Build.MODEL;
        }
        else if(key.equals("paymentmethod")) {
            if(!PermissionManager.getInstance().isAllPermissionsGranted())
                value = "";
            else
                value = Helper.getPaymentMent(context);
        }
        else if (key.equals("resolution")) {
            Display display = context.getWindowManager()
                    .getDefaultDisplay();

            // Width and height joined by "*", for example "1080*1920".
            value = display.getWidth() + "*" + display.getHeight();
        }
        else if (key.equals("os")) {
            value = Build.VERSION.RELEASE;
        }
        else if (key.equals("paytype")) {
        }
        else if(key.equals("initsdk")) {
            if(!PermissionManager.getInstance().isAllPermissionsGranted())
                value = "";
            else
                value = "";
        }
        else if (key.equals("ShopType")){
        }
        else if (key.equals("MiguOfflineStatus")) {
            Log.d("MiguOfflineStatus", "result=" + "");
        } else if (key.equals("getsim")) {
            // Unlike the identifier keys, this runs without a permission check. It yields "1" only
            // for SIM_STATE_READY.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int simState = tm.getSimState();
            if(simState == TelephonyManager.SIM_STATE_READY) {
                value = "1";
            } else {
                value = "0";
            }
        } else if (key.equals("isvideoprepared")) {
            // Returns "ok" when the video is ready and "" otherwise, not "1" and "0" like the
            // other flags.
            if (adSDK.isMediaPrepared(context)) {
                Log.d(TAG, "isMediaPrepared: OK");
                value = "ok";
            } else {
                Log.d(TAG, "isMediaPrepared: Not OK");
            }
        } else if (key.equals("hideTuiba")) {

        } else if(key.equals("PayFaild")) {
            HuaWeiTips.getInstance().showPayFaild();
        } else if (key.equals("norepay")) {
            qihooSdk.useRepay(false);
        } else if (key.equals("isNetConnected")) {
            if(Helper.isNetConnected(context))
                value = "1";
            else
                value = "0";
        } else if (key.equals("isWeiXinInstalled")) {
            value = "0";
        } else if (key.equals("isInterstitialPrepared")) {
            if(adSDK.isInterstitialPrepared)
                value = "1";
            else
                value = "0";
        } else if (key.equals("HapticFeedback")) {
            Vibrator vibrator = (Vibrator) context.getSystemService(VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                vibrator.vibrate(40);
                Log.d("GETOPT", "use trandtionl vibrator");
            } else {
                // 40 ms at the default amplitude. The one-argument vibrate above is used only below
                // API 26, where VibrationEffect does not exist.
                VibrationEffect effect = VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE);
                vibrator.vibrate(effect);
                Log.d("GETOPT", "use new Level vibrator");
            }
        } else if(key.equals("yinsixieyi")) {
            // Posted to the UI thread, so getopt returns "" without waiting for the page to open.
            context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GalrovelLockyMoneyAdmitPrompt.launch(context, "https://www.game.example/privacyPolicy.html");
                            }
                     });
        } else if(key.equals("fuwutiaokuan")) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GalrovelLockyMoneyAdmitPrompt.launch(context, "https://www.game.example/termService.html");
                }
            });
        } else if(key.equals("dialog_permissions")) {

        } else {
            // Keys with a colon split into a name and an argument. "toast:Saved" shows "Saved",
            // and with more colons only the second piece is used, so "toast:a:b" shows "a". A key
            // without a colon falls through with "".
            String[] keyList = key.split(":");
            if (keyList.length > 1) {
                if (keyList[0].equals("shareuid")) {
                } else if(keyList[0].equals("shareu7")) {
                } else if(keyList[0].equals("toast")) {
                    showToast(keyList[1]);
                } else if(keyList[0].equals("showTuiba")) {

                }
            }
        }

        Log.d("GETOPT", key + "=" + value);

        return value;
    }

    /**
     * Posts to the UI thread, so it can be called from the polling loop, from getopt or from
     * worker threads alike. It uses the long toast duration.
     */
    public static void showToast(final String str) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, str, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Fetches Helper.getWebsiteDatetime on a new thread so the main-thread polling loop does not
     * wait. The text goes to native code as code 180.
     */
    private void sendNetTime() {
        new Thread(new Runnable()
        {

            @Override
            public void run() {
                GalrovelJNI.sendData(180, Helper.getWebsiteDatetime());
            }
        }).start();
    }

    /**
     * Results reach Matrix only when all permissions are granted, matching the other guarded
     * Matrix calls.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (PermissionManager.getInstance().isAllPermissionsGranted()) {
            Matrix.onActivityResult(popStarA.this, requestCode, resultCode, data);
        }
    }

    /**
     * Codes 862, 863 and 861 show the banner, hide it and show an interstitial, each posted to the
     * UI thread. Other values are ignored.
     */
    public static void AdSwitch(int value) {
        if (value == 862) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.w("BANNER", "show banner");
                    adSDK.showBanner(context);
                }
            });
        }

        if (value == 863) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.w("BANNER", "hind banner");
                    adSDK.hideBanner(context);
                }
            });
        }

        if (value == 861) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.w("YUMI", "showInterstitial");
                    adSDK.showInterstitial(context);
                }
            });
        }
    }

    /**
     * The type string selects the native-ad call. x, y, w and h are used only by ShowNativeAd, and
     * unknown types are only logged.
     */
    public static void AdBridge(String type, float x, float y, float w, float h) {
        Log.i("Yumi", "type=" + type + " x=" + x + " y=" + y + " w=" + w + " h=" + h);
        if(type.equals("ShowNativeAd")) {
            adSDK.ShowNativeAd(context, x, y, w, h);
        } else if(type.equals("RemoveNativeAd")) {
            adSDK.RemoveNativeAd();
        } else if(type.equals("SetNativeAdHidden")) {
            adSDK.SetHiddenNativeAd(true);
        } else if(type.equals("SetNativeAdAppear")) {
            adSDK.SetHiddenNativeAd(false);
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        Matrix.onResume(popStarA.this);

        StatsSDK.onResume(this);
        // GameCenterManger counting starts here and stops in onPause, bracketing the time the
        // activity is in the foreground.
        GameCenterManger.getInstance().StartCount();

        adSDK.onResume(this);
        Log.v("popStarA", "---------resumesssss------");
    }

    @Override
    public void onPause(){
        Log.v("popStarA", "---------onPausesssssss------");
        // StatsSDK and Matrix pause only with all permissions granted. The ad object and
        // GameCenterManger counting pause regardless.
        if (PermissionManager.getInstance().isAllPermissionsGranted()) {
            StatsSDK.onPause(this);
            Matrix.onPause(popStarA.this);
        }
        adSDK.onPause(this);
        GameCenterManger.getInstance().StopCount();
        super.onPause();
    }

    @Override
    public void onDestroy(){
        adSDK.onDestroy(this);
        super.onDestroy();
        if (PermissionManager.getInstance().isAllPermissionsGranted()) {
            Matrix.destroy(popStarA.this);
        }
    }

    @Override
    public void onStart()
    {
        // Starts the polling loop with zero delay. onStop removes the pending tick, so the loop
        // runs only between onStart and onStop.
        mUpdateHandler.sendMessageDelayed(mUpdateHandler.obtainMessage(0), 0);
        super.onStart();
        if (PermissionManager.getInstance().isAllPermissionsGranted()) {
            Matrix.onStart(popStarA.this);
        }
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        if (PermissionManager.getInstance().isAllPermissionsGranted()) {
            Matrix.onNewIntent(popStarA.this, intent);
        }
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
        if (PermissionManager.getInstance().isAllPermissionsGranted()) {
            Matrix.onRestart(popStarA.this);
        }
    }

    @Override
    public void onStop()
    {
        // Stops the polling loop first. A native message that arrives while stopped waits in
        // GalrovelJNI until onStart restarts the loop.
        mUpdateHandler.removeMessages(0);
        super.onStop();
        if (PermissionManager.getInstance().isAllPermissionsGranted()) {
            Matrix.onStop(popStarA.this);
        }
    }

    @Override
    public void onBackPressed() {
        adSDK.onBackPressed(this);
        super.onBackPressed();
    }
    /**
     * Logs the thread id and state and the exception's class and message. It neither rethrows nor
     * ends the process.
     */
    class ExceptionHandler implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            Log.d(TAG, "An exception has been capturedn");
            Log.d(TAG, "Thread: " + thread.getId());
            Log.d(TAG, "Exception: " + ex.getClass().getName() + " : " + ex.getMessage());
            Log.d(TAG, "Stack Trace: n");
            Log.d(TAG, "Thread status: " + thread.getState());
        }
    }

    /**
     * Returns true only for SIM_STATE_READY. A failed service lookup or any exception gives false.
     */
    public boolean isCanUseSim() {
        try {
            TelephonyManager teleManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (TelephonyManager.SIM_STATE_READY == teleManager.getSimState()) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true without calling super, so every key-up event is consumed here.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return true;
    }

    void initData() {
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then decodes with the platform
     * default charset. On IOException, whatever was read so far is returned.
     */
    public static String readTextFile(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte buf[] = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
        }
        return outputStream.toString();
    }


    // 关闭 Android P 的隐藏 API 警告弹窗
    private void closeAndroidPDialog(){
        // Sets the private mHiddenApiWarningShown flag on the current ActivityThread through
        // reflection, so the platform treats its hidden-API warning as already shown. Where the
        // class, method or field is missing, the lookup throws and the exception is only printed.
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
