/*
 * Called once on the main thread with the parsed user, or with null when the request or the parse
 * failed.
 */
package com.qihoo.gamecenter.sdk.demos.utils;

/**
 * Hears a QihooUserInfoTask answer on the main thread: null when the request failed.
 */
public interface QihooUserInfoListener {
    void onGotUserInfo(QihooUserInfo userInfo);
}
