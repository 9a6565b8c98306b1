/*
 * Turns the begin and the finish of a payment into StatsSDK events whose detail is one
 * comma-separated key=value string. Example: order A1, amount 6, discount 0 gives
 * "order=A1,amount=6,discount=0".
 */
package com.mellanex.popstar.tool;

import android.content.Context;

import com.mellanex.popstar.StatsSDK;

/**
 * Reports each payment's begin and finish as StatsSDK events.
 */
public class Reporter {
    public void BeginPayment(Context context, String orderId, String amount, String discount) {
        StatsSDK.onEvent("BeginPayment", "order=" + orderId + ",amount=" + amount + ",discount=" + discount);
    }

    public void Finishpayment(Context context, String code, String msg, String orderId) {
        StatsSDK.onEvent("FinishPayment", "order=" + orderId + ",code=" + code + ",msg=" + msg);
    }
}
