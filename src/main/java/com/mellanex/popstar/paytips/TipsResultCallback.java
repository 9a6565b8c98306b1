/*
 * Called on the UI thread once per shown question, with true for yes and false for no.
 */
package com.mellanex.popstar.paytips;

/**
 * Hears the player's answer to a HuaWeiTips question: true for yes.
 */
public interface TipsResultCallback {
    void onResult(boolean isOK);
}
