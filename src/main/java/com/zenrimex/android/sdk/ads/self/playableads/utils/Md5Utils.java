/*
 * Hashes strings with MD5 and returns the digest as lowercase hex, or a 16-character slice of it.
 */
package com.zenrimex.android.sdk.ads.self.playableads.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils {
    private static final char[] base64Chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    private static byte[] fixedBytes = new byte[]{(byte) 0x01, (byte) 0x02, (byte) 0x03, (byte) 0x04, (byte) 0x05, (byte) 0x06, (byte) 0x07, (byte) 0x08};

    /**
     * getMd5 value
     *
     * @param value origin string
     * @return md5 value
     */
    public static String md5(String value) {
        // Null and empty input both give the empty string, while a missing algorithm or encoding
        // gives null.
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(value.getBytes("utf-8"));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return null;
        }

        byte[] bytes = md5.digest();
        int i = 0;
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking makes the byte unsigned, so -1 becomes 255 and prints as ff; one-digit
            // values get a leading zero, so 10 becomes 0a, keeping the result at 32 characters.
            i = b & 0xFF;
            if (Integer.toHexString(i).length() == 1) {
                sb.append("0");
                sb.append(Integer.toHexString(i));
            } else {
                sb.append(Integer.toHexString(i));
            }
        }
        return sb.toString();
    }

    /**
     * Middle 16 hex chars (positions 8 to 23) of the full hash; "" for an empty value, as md5 gives.
     */
    public static String md5Short(String value) {
        String md5 = md5(value);
        // A null from md5 is also returned unchanged, since TextUtils.isEmpty treats null as
        // empty.
        return TextUtils.isEmpty(md5) ? md5 : md5.substring(8, 24);
    }
}
