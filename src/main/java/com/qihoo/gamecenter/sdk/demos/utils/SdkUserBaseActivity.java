/*
 * Connects the game's login and purchase requests to the SDK's Matrix dispatcher, keeping one
 * shared instance and the host activity in static fields. init must run first, because it stores
 * the activity and creates the Reporter. getUserInfo loads the user for an access token, then
 * onGotUserInfo either reports the login to popStarA or resumes a payment that was held back. Pay
 * checks verification and login state and writes the order fields onto the shared mQihooUserInfo.
 * doSdkPay then launches the pay screen, and mPayCallback handles its result, sends 1 or 0 through
 * GalrovelJNI.sendMessage and may offer a single retry through rePay.
 */
package com.qihoo.gamecenter.sdk.demos.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.mellanex.popstar.GameCenterManger;
import com.mellanex.popstar.Helper;
import com.mellanex.popstar.paytips.HuaWeiTips;
import com.mellanex.popstar.paytips.HuaWeiTipsType;
import com.mellanex.popstar.paytips.TipsResultCallback;
import com.mellanex.popstar.popStarA;
import com.mellanex.popstar.tool.Reporter;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.galrovel.iap.GalrovelJNI;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkUserBaseActivity extends Activity {
    private static final String TAG = "SdkUserBaseActivity";

    /**
     * Created once in init; doSdkPay records the start of each payment with it and mPayCallback
     * records the finish.
     */
    private static Reporter reporter;

    /**
     * Number of retries rePay has started for the current purchase. mPayCallback offers a retry
     * only while this is 0 and sets it back to 0 once a result is final.
     */
    private static int _repayCount = 0;

    private static boolean isRepay = true;

    /**
     * Setting this to false stops mPayCallback from offering a retry. The callback sets the flag
     * back to true after each final result, so turning it off lasts for one purchase only.
     */
    public void useRepay(boolean b) {
        isRepay = b;
    }

    /**
     * Remembered from the last Pay call, so that rePay and a payment resumed after login pass the
     * same value again.
     */
    private static boolean isWechat = true;
    
    /**
     * Shared instance that init creates with new, not through an activity launch; every later init
     * call returns this same object.
     */
    private static SdkUserBaseActivity self;

    /**
     * Host activity, replaced on every init call. It serves as the Context for toasts, dialogs and
     * pay intents, and as the target for runOnUiThread.
     */
    private static Activity activity;
    /**
     * Price strings indexed by pay index 0 to 9. Pay uses each entry both as the product id and as
     * the amount, and an index outside 0..9 throws ArrayIndexOutOfBoundsException.
     */
    private String[] money_custom = new String[] { "1200","3000","6800","600","1200","1800","3000","6800","9800","1"};
    /**
     * Matches money_custom by index: entry 0 here names the product whose price string is
     * money_custom[0].
     */
    private static String[] product_name = new String[] { "完美礼包", "豪华礼包", "尊享礼包", "118个星星币", "268个星星币", "458个星星币", "888个星星币", "2688个星星币", "4888个星星币", "测试计费点"};
    /**
     * Always updates the stored activity, even when the instance already exists, so the most
     * recent caller's activity is the one used afterwards.
     */
    public static SdkUserBaseActivity init(Activity ctx){
        if(self == null) {
            reporter = new Reporter();
            self = new SdkUserBaseActivity();
        }
        activity = ctx;
        return self;
    }
    /**
     * Stores the loaded user, then resumes whichever action was waiting. If both isClickLogin and
     * isClickPay are set, the login report is posted to the UI thread first and the payment
     * second.
     */
    public void onGotUserInfo(QihooUserInfo qihooUserInfo){


        mQihooUserInfo = qihooUserInfo;
        if(popStarA.isClickLogin)
        {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String pav = "";
                    String nick = mQihooUserInfo.getNick();
                    // Nickname fallback: a null nick is replaced by the name, and an empty one by
                    // "Y" plus the id, so id "123" gives "Y123".
                    if (nick==null) {
                        nick = mQihooUserInfo.getName();
                    }

                    if(nick.equals(""))
                    {
                        nick = "Y"+mQihooUserInfo.getId();
                    }

                    String avatarurl = mQihooUserInfo.getAvatar();

                    // pav stays "" when the user has no avatar, so sentServer always receives a
                    // non-null string.
                    if(avatarurl != null) {
                        pav = mQihooUserInfo.getAvatar();
                    }

                    popStarA.sentServer("360", mQihooUserInfo.getId(), nick, pav);
                }
            });
        }
        if(popStarA.isClickPay)
        {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // prevPayIndex counts from 1, so a prevPayIndex of 1 selects entry 0 of
                    // money_custom.
                    Pay(popStarA.prevPayIndex - 1, popStarA.discount, isWechat);
                }
            });
        }
    }

    protected boolean mIsLandscape;
    /**
     * Set by getUserInfo and read only by getLoginResultText.
     */
    protected String mAccessToken = null;

    protected QihooUserInfo mQihooUserInfo;

    /**
     * Static flags shared by every caller. mPayCallback clears them on specific error codes,
     * getUserInfo sets them again, and while either is false Pay and doSdkPay refuse to charge.
     */
    protected static boolean isAccessTokenValid = true;
    protected static boolean isQTValid = true;
    /**
     * Never assigned in this class, so checkLoginInfo always requires a valid user.
     */
    private boolean mIsInOffline = false;
    /**
     * Reads "which" from the quit dialog result. A value of 0 keeps the activity open; 1, -1, a
     * missing key or any other value finishes it. Malformed JSON is caught and only printed.
     */
    private IDispatcherCallback mQuitCallback = new IDispatcherCallback() {

        public void onFinished(String data) {
            try {
                JSONObject jsonRes = new JSONObject(data);
                int flag = jsonRes.optInt("which", -1);
                String label = jsonRes.optString("label");
                Toast.makeText(SdkUserBaseActivity.this,
                        "按钮标识：" + flag + "，按钮描述:" + label,
                        Toast.LENGTH_LONG).show();

                switch(flag) {
                    case 0:
                        break;
                    case -1:
                    case 1:
                    default:
                        SdkUserBaseActivity.this.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Result of the pay screen. The current discount is copied into preDiscount so that rePay can
     * charge the same discount again, the discount is reset to 10 and the pending-pay flag is
     * cleared. Empty data counts as a failure.
     */
    protected IDispatcherCallback mPayCallback = new IDispatcherCallback() {
        public void onFinished(String data) {

            popStarA.preDiscount = popStarA.discount;
            popStarA.discount = 10;
            popStarA.isClickPay = false;
            if (TextUtils.isEmpty(data)) {
                GalrovelJNI.sendMessage(0);
                return;
            }
            boolean parsed = false;
            try {
                JSONObject jsonRes = new JSONObject(data);
                int errorCode = jsonRes.optInt("error_code");
                String errorMsg = jsonRes.optString("error_msg");

                // Runs before the error code is examined, so every parsed result is reported,
                // including ones that later lead to a retry prompt.
                reporter.Finishpayment(activity,"" + errorCode, errorMsg,mQihooUserInfo.appOrderId );
                parsed = true;

                switch (errorCode) {
                    case 0:
                        GalrovelJNI.sendMessage(1);
                        HuaWeiTips.getInstance().showPaySuccess();
                        break;
                    // Resets both validity flags and sends no message.
                    case -2:
                        isAccessTokenValid = true;
                        isQTValid = true;
                        break;
                    // Clearing isQTValid makes the next Pay call ask for a fresh login instead of
                    // charging.
                    case 4009911:
                        GalrovelJNI.sendMessage(0);
                        isQTValid = false;
                        Toast.makeText(activity,"登录已失效,请重新登录",Toast.LENGTH_SHORT).show();
                        break;
                    // Clearing isAccessTokenValid makes the next Pay call go through
                    // doSdkLogin(false).
                    case 4010201:
                        GalrovelJNI.sendMessage(0);
                        isAccessTokenValid = false;
                        break;
                    // First failure with retries enabled: shows the Repay prompt and returns
                    // before the reset at the end, so the retry state survives. Otherwise control
                    // falls into default. Trace: the first -1 leads to the prompt and OK, and
                    // rePay sets the count to 1; a second -1 skips the prompt, falls through and
                    // is reported as a failure.
                    case -1:
                        if(_repayCount==0&&isRepay){
                            HuaWeiTips.getInstance().showTips(HuaWeiTipsType.Repay, new TipsResultCallback() {
                                @Override
                                public void onResult(boolean isOK) {
                                    if(isOK){
                                        rePay();
                                    }else{
                                        GalrovelJNI.sendMessage(0);
                                    }
                                }
                            });
                            return;
                        }
                    default:
                        // Error code 1 gets the same one-time retry offer as -1; every other code
                        // goes straight to failure.
                        if(errorCode==1){
                            if(_repayCount==0&&isRepay){
                                HuaWeiTips.getInstance().showTips(HuaWeiTipsType.Repay, new TipsResultCallback() {
                                    @Override
                                    public void onResult(boolean isOK) {
                                        if(isOK){
                                            rePay();
                                        }else{
                                            GalrovelJNI.sendMessage(0);
                                        }
                                    }
                                });
                                return;
                            }
                        }
                        GalrovelJNI.sendMessage(0);
                        HuaWeiTips.getInstance().showPayFaild();
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // the pay result could not be parsed
            if (!parsed) {
                if (_repayCount != 0 || !isRepay) {
                    HuaWeiTips.getInstance().showPayFaild();
                }
                GalrovelJNI.sendMessage(0);
            }
            // Reached after every final result, but not after an early return for a retry prompt,
            // so the next purchase starts with retries allowed.
            _repayCount=0;
            isRepay=true;

        }
    };

    /**
     * The count is increased before paying again, so a second failure is not offered another
     * retry. The discount is restored because mPayCallback had reset it to 10.
     */
    private void rePay(){
        _repayCount++;
        popStarA.discount = popStarA.preDiscount;
        Pay(popStarA.prevPayIndex-1, popStarA.discount, isWechat);
    }

    /**
     * Both flags are marked valid again on the assumption that the new token is good. The
     * cancelable progress dialog aborts the request and reports failure to a pending payment (0)
     * or a pending login (setLoginInfo(0,"")). A successful reply runs the anti-addiction query
     * and then onGotUserInfo.
     */
    public void getUserInfo(String accessToken) {
        mAccessToken = accessToken;
        isAccessTokenValid=true;
        isQTValid=true;
        final QihooUserInfoTask mUserInfoTask = QihooUserInfoTask
                .newInstance();
        final ProgressDialog progress = ProgressUtil
                .show(activity,
                        "提示", "加载中...", new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (mUserInfoTask != null) {
                                    mUserInfoTask.doCancel();
                                    if(popStarA.isClickPay)
                                    {
                                        GalrovelJNI.sendMessage(0);
                                        popStarA.isClickPay = false;
                                    }
                                    if(popStarA.isClickLogin)
                                    {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                popStarA.context.setLoginInfo(0,"");
                                            }
                                        });
                                    }
                                }
                            }
                        });
        mUserInfoTask.doRequest(activity, mAccessToken,
                Matrix.getAppKey(activity), new QihooUserInfoListener() {

                    public void onGotUserInfo(final QihooUserInfo userInfo) {
                        progress.dismiss();
                        // A null or invalid user is treated like a cancel, and in addition
                        // getVerifiedInfo(-1, 0) is called on GameCenterManger.
                        if (userInfo == null || !userInfo.isValid()) {
                            Toast.makeText(activity,
                                    "从应用服务器获取用户信息失败",
                                    Toast.LENGTH_LONG).show();
                            if(popStarA.isClickPay)
                            {
                                GalrovelJNI.sendMessage(0);
                                popStarA.isClickPay = false;
                            }
                            if(popStarA.isClickLogin)
                            {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        popStarA.context.setLoginInfo(0,"");
                                    }
                                });
                            }
                            GameCenterManger.getInstance().getVerifiedInfo(-1, 0);

                        } else {

                            // The query is given popStarA.context.mAccessToken, not the
                            // accessToken passed to this method.
                            popStarA.context.doSdkAntiAddictionQuery(popStarA.context.mAccessToken, userInfo.getId());
                            SdkUserBaseActivity.this.onGotUserInfo(userInfo);
                        }
                    }
                });
    }

    /**
     * Returns "" unless a valid user is loaded. The text is the token followed by JSON of the form
     * {"data":{name,id,avatar},"error_code":0}. Any exception is printed and leaves the result as
     * "".
     */
    protected String getLoginResultText() {
        String loginResult = "";
        try {
            if (this.mQihooUserInfo != null && this.mQihooUserInfo.isValid()) {
                JSONObject rawData = new JSONObject();
                JSONObject userInfo = new JSONObject();
                rawData.put("data", userInfo);
                userInfo.put("name", this.mQihooUserInfo.getName());
                userInfo.put("id", this.mQihooUserInfo.getId());
                userInfo.put("avatar", this.mQihooUserInfo.getAvatar());
                rawData.put("error_code", 0);
                loginResult = "TokenInfo=" + this.mAccessToken
                        + "\n\nQihooUserInfo=" + rawData.toString();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return loginResult;
    }

    /**
     * Builds a ContainerActivity intent with function code 257; screen_orientation is always set
     * to false.
     */
    private Intent getLoginIntent(boolean isLandscape) {
        Intent intent = new Intent(this, ContainerActivity.class);
        intent.putExtra("screen_orientation", false);
        intent.putExtra("function_code", 257);
        return intent;
    }


    /**
     * Returns true only when errno is missing or equals -1, and then shows the raw JSON as a
     * toast. Malformed JSON is swallowed and gives false.
     */
    private boolean isCancelLogin(String jsonRes) {
        try {
            JSONObject json = new JSONObject(jsonRes);
            int errno = json.optInt("errno", -1);
            if (-1 == errno) {
                Toast.makeText(this, jsonRes, Toast.LENGTH_LONG).show();
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Does nothing beyond checkLoginInfo's login request when no valid user is loaded; otherwise
     * the raw SDK result is shown as a toast.
     */
    protected void doSDKGetSocialInitInfo(QihooUserInfo userInfo) {
        if (!this.checkLoginInfo(userInfo)) {
            return;
        }

        Intent intent = this.getSocialInitInfoIntent();
        Matrix.execute(this, intent, new IDispatcherCallback() {
            public void onFinished(String data) {
                Toast.makeText(SdkUserBaseActivity.this,data,Toast.LENGTH_SHORT).show();
            }
        });
    }

    private Intent getSocialInitInfoIntent() {
        Intent intent = new Intent();
        intent.putExtra("function_code", 532);
        return intent;
    }

    /**
     * Same login gate as doSDKGetSocialInitInfo, but dispatches function code 265.
     */
    protected void doSdkLogout(QihooUserInfo userInto) {
        if (!this.checkLoginInfo(userInto)) {
            return;
        }

        Intent intent = this.getLogoutIntent();
        Matrix.execute(this, intent, new IDispatcherCallback() {
            public void onFinished(String data) {
                Toast.makeText(SdkUserBaseActivity.this,data,Toast.LENGTH_SHORT).show();
            }
        });
    }

    private Intent getLogoutIntent() {
        Intent intent = new Intent();
        intent.putExtra("function_code", 265);
        return intent;
    }



    /**
     * A missing or invalid user starts doSdkLogin(true) and returns false, and every caller stops
     * at that point. Pay also sets isClickPay, so onGotUserInfo resumes the purchase once the
     * login finishes.
     */
    private boolean checkLoginInfo(QihooUserInfo userInto) {
        if (!this.mIsInOffline && (userInto == null || !userInto.isValid())) {
            popStarA.context.doSdkLogin(true);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Expects JSON shaped like {"data":{"access_token":...}}. It returns null when the JSON is
     * malformed or either key is missing.
     */
    private String parseAccessTokenFromLoginResult(String result) {
        String atk = null;

        try {
            JSONObject json = new JSONObject(result);
            JSONObject data = json.getJSONObject("data");
            atk = data.getString("access_token");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return atk;
    }

    /**
     * Opens the quit dialog through ContainerActivity; the user's choice reaches mQuitCallback.
     */
    protected void doSdkQuit(boolean isLandscape) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", isLandscape);
        bundle.putInt("function_code", 2050);
        bundle.putString("ui_background_pictrue", "");
        Intent intent = new Intent(this, ContainerActivity.class);
        intent.putExtras(bundle);
        Matrix.invokeActivity(this, intent, this.mQuitCallback);
    }

    /**
     * Goes through checkLoginInfo first; the result callback ignores its data.
     */
    protected void doSdkRealNameRegister(QihooUserInfo userInfo, boolean isLandscape) {
        if (this.checkLoginInfo(userInfo)) {
            String userId = userInfo != null ? userInfo.getId() : null;
            Intent intent = this.getRealNameRegisterIntent(isLandscape, userId);
            Matrix.invokeActivity(this, intent, new IDispatcherCallback() {
                public void onFinished(String data) {
                }
            });
        }
    }

    private Intent getRealNameRegisterIntent(boolean isLandscape, String userId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", isLandscape);
        bundle.putString("qihoo_user_id", userId);
        bundle.putString("ui_background_pictrue", "");
        bundle.putInt("function_code", 260);
        Intent intent = new Intent(this, ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    private Intent getAntAddictionIntent(String accessToken, String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("access_token", accessToken);
        bundle.putString("qihoo_user_id", userId);
        bundle.putInt("function_code", 2052);
        Intent intent = new Intent(this, ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Copies the order fields that Pay wrote onto mQihooUserInfo, so Pay must have filled
     * productId, moneyAmount, productName and appOrderId beforehand. The exchange rate is fixed at
     * "1".
     */
    private QihooPayInfo getQihooPay() {
        String userId = this.mQihooUserInfo != null ? this.mQihooUserInfo.getId() : null;
        QihooPayInfo qihooPayInfo = new QihooPayInfo();
        qihooPayInfo.setQihooUserId(userId);
        qihooPayInfo.setMoneyAmount(this.mQihooUserInfo.moneyAmount);
        qihooPayInfo.setExchangeRate("1");
        qihooPayInfo.setProductName(this.mQihooUserInfo.productName);
        qihooPayInfo.setProductId(this.mQihooUserInfo.productId);
        qihooPayInfo.setNotifyUri("http://paysdk.vendor.example/pay360/notify_url.php");
        qihooPayInfo.setAppName("消灭星星经典版");
        qihooPayInfo.setAppUserName(this.mQihooUserInfo.getName());
        qihooPayInfo.setAppUserId(this.mQihooUserInfo.getId());
        qihooPayInfo.setAppOrderId(this.mQihooUserInfo.appOrderId);
        return qihooPayInfo;
    }

    /**
     * Copies each pay field into a bundle under the key the SDK reads. Function code 1025 set here
     * is overwritten by doSdkPay with its flag argument.
     */
    protected Intent getPayIntent(boolean isLandscape, QihooPayInfo mQihooPayInfo) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", isLandscape);
        bundle.putString("qihoo_user_id", mQihooPayInfo.getQihooUserId());
        bundle.putString("amount", mQihooPayInfo.getMoneyAmount());
        bundle.putString("product_name", mQihooPayInfo.getProductName());
        bundle.putString("product_id", mQihooPayInfo.getProductId());
        bundle.putString("notify_uri", mQihooPayInfo.getNotifyUri());
        bundle.putString("app_name", mQihooPayInfo.getAppName());
        bundle.putString("app_user_name", mQihooPayInfo.getAppUserName());
        bundle.putString("app_user_id", mQihooPayInfo.getAppUserId());
        bundle.putString("app_order_id", mQihooPayInfo.getAppOrderId());
        bundle.putInt("function_code", 1025);
        Intent intent = new Intent(activity, ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * The checks run in this order: verification, user, access token, QT. The verification check
     * only shows a toast. Every later check marks the payment as pending, so that it restarts
     * after a new login.
     */
    public void Pay(int payIndex, int discount,boolean isWeChat) {

        boolean b = GameCenterManger.getInstance().getVerifiedState();
        if (!b){
            popStarA.showToast("基于目前的身份认证情况购买失败！");
            return;
        }

        isWechat = isWeChat;
        if(!checkLoginInfo(this.mQihooUserInfo))
        {

            popStarA.isClickPay = true;
            return;
        }
        if(!isAccessTokenValid)
        {

            popStarA.isClickPay = true;
            popStarA.context.doSdkLogin(false);
            return;
        }

        if(!isQTValid) {
            popStarA.isClickPay = true;
            popStarA.context.doSdkLogin(false);
            return;
        }
        // Example for payIndex 0: productId becomes "1200" and moneyAmount becomes "1200.0",
        // because Float.parseFloat adds the fractional part when the result is turned back into a
        // string.
        mQihooUserInfo.productId = money_custom[payIndex];

        mQihooUserInfo.moneyAmount = "" + Float.parseFloat(money_custom[payIndex]);
        mQihooUserInfo.productName=product_name[payIndex];
        String orderId=""+System.currentTimeMillis();
        // The order id is the device's Android ID followed by the current milliseconds, so
        // repeated purchases on one device get different ids.
        mQihooUserInfo.appOrderId = Helper.getAndroid_ID(activity)+orderId;

        doSdkPay(1025 );
    }

    /**
     * Asks the order server whether the current appOrderId was paid. Only a reply whose dataStr is
     * exactly "success" sends 1; a null reply or any other text sends 0. Cancelling the dialog
     * aborts the request without sending anything.
     */
    public void checkPayMentSuccess()
    {
        final QihooUserInfoTask mUserInfoTask = QihooUserInfoTask.newInstance(); //获取实例
        final ProgressDialog progress = ProgressUtil.show(activity,
                "提示", "请求支付结果...", new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (mUserInfoTask != null) {
                            mUserInfoTask.doCancel();
                        }
                    }
                });

        // sign = MD5 of the order id joined with the shared salt
        String sign = stringToMD5((mQihooUserInfo.appOrderId + "SIGN_SALT_PLACEHOLDER").toString());
        // The post body carries two form fields, orderid and sign, which are passed to
        // QihooUserInfoTask.doPost together with the search URL.
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("orderid", mQihooUserInfo.appOrderId));
        nameValuePairs.add(new BasicNameValuePair("sign", sign));

        mUserInfoTask.doPost(activity, nameValuePairs, new QihooUserInfoListener() {
            @Override
            public void onGotUserInfo(QihooUserInfo userInfo) {
                progress.dismiss();
                if (userInfo == null) {

                    GalrovelJNI.sendMessage(0);
                    Toast.makeText(activity,
                            "aaaa" + "支付失败",
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (userInfo.dataStr.equals("success")) {

                        GalrovelJNI.sendMessage(1);
                        Toast.makeText(activity,
                                "aaaa" + "支付成功",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        GalrovelJNI.sendMessage(0);
                        Toast.makeText(activity,
                                "aaaa" + "支付失败",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, mSearch_URL);

    }

    /**
     * Repeats Pay's checks, but reports failure with a 0 instead of starting a login, because at
     * this point a charge is expected. BeginPayment is logged with the current discount just
     * before the pay screen opens, and the flag replaces the intent's function code.
     */
    protected void doSdkPay(int flag) {
        if(!this.checkLoginInfo(this.mQihooUserInfo))
        {

            GalrovelJNI.sendMessage(0);
            return;
        }
        if(!isAccessTokenValid)
        {

            Toast.makeText(activity,"登录已失效,需要重新登录",Toast.LENGTH_SHORT).show();
            GalrovelJNI.sendMessage(0);
            return;
        }

        if(!isQTValid) {
            Toast.makeText(activity,"登录已失效,需要重新登录",Toast.LENGTH_SHORT).show();
            GalrovelJNI.sendMessage(0);
            return;
        }
        reporter.BeginPayment(activity,mQihooUserInfo.appOrderId,mQihooUserInfo.moneyAmount,popStarA.discount+"");
        Intent intent = this.getPayIntent(false, this.getQihooPay());
        intent.putExtra("function_code", flag);
        Matrix.invokeActivity(activity, intent, mPayCallback);
    }
    private final static String mOrderId_URL = "http://paysdk.vendor.example/pay360/addorder.php";
    private final static String mSearch_URL = "http://paysdk.vendor.example/pay360/search.php";
    /**
     * Returns the digest as lowercase hex, 32 characters for MD5, or null if the algorithm or
     * UTF-8 is unavailable.
     */
    public static String stringToMD5(String plainText) {
        byte[] secretBytes = null;
        try {
            secretBytes = MessageDigest.getInstance("MD5").digest(
                    plainText.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        StringBuilder md5code = new StringBuilder(2 * secretBytes.length);
        for (byte secretByte : secretBytes) {
            // Masking turns a negative byte into 0 to 255, so -1 becomes 255 and is written "ff".
            // Values below 16 get a leading zero: 10 is written "0a", not "a", which keeps every
            // byte at two characters.
            int value = secretByte & 0xFF;
            if (value < 16) {
                md5code.append("0");
            }
            md5code.append(Integer.toHexString(value));
        }
        return md5code.toString();
    }

}
