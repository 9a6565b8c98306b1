/*
 * Holds a user's id, name, nick and avatar, read from a JSON object by parseUserInfo. Other code
 * fills the public fields: the order being paid, and the raw data string of a server answer.
 * isValid checks that a parse found an id.
 */
package com.qihoo.gamecenter.sdk.demos.utils;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A 360 user as the app server or the login answer gives it, and the order being paid for it.
 */
public class QihooUserInfo {
    private String id;
    private String name;
    private String nick;
    private String avatar;

    /** The order SdkUserBaseActivity.Pay fills in. */
    public String productId;
    public String moneyAmount;
    public String productName;
    public String appOrderId;

    /** The "data" of an app server answer to QihooUserInfoTask.doPost. */
    public String dataStr;

    /** Reads id, name, avatar and nick; nick stays null when the answer has none. */
    public static QihooUserInfo parseUserInfo(JSONObject json) {
        QihooUserInfo info = new QihooUserInfo();
        // optString gives "" for a missing key, so a missing id, name or avatar reads as empty,
        // never null.
        info.id = json.optString("id");
        info.name = json.optString("name");
        // The null fallback lets callers tell a missing nick from an empty one.
        info.nick = json.optString("nick", null);
        info.avatar = json.optString("avatar");
        return info;
    }

    /**
     * Only the id decides validity, so an answer with no id, or one built only to carry dataStr,
     * is invalid.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(id);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }
}
