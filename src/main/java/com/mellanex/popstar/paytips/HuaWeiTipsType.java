/*
 * Each question keeps its text in message, which HuaWeiTips shows as the dialog body.
 */
package com.mellanex.popstar.paytips;

/**
 * The questions HuaWeiTips asks, each with its text.
 */
public enum HuaWeiTipsType {
    Repay("支付未完成，是否重新支付？");

    final String message;

    HuaWeiTipsType(String message) {
        this.message = message;
    }
}
