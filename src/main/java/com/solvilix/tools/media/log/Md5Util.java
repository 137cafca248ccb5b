/*
 * MD5 hex digest helper: hashes the string's bytes and returns 32 lowercase hex characters, or the
 * input unchanged if it is empty or hashing fails.
 */
package com.solvilix.tools.media.log;

import android.text.TextUtils;

import java.security.MessageDigest;

/**
 * Md5 工具类
 */

public class Md5Util {

    public static String md5(String src) {

        // 输入为空或计算失败时返回原字符串
        String des = src;

        // A null or empty input skips hashing and is returned as is.
        if (! TextUtils.isEmpty(src)) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.reset();
                // getBytes uses the platform default charset, so the digest depends on that
                // encoding.
                digest.update(src.getBytes());
                byte[] bytes = digest.digest();
                StringBuilder builder = new StringBuilder();
                for(byte temp : bytes) {
                    // The mask stops sign extension: byte -1 gives "ff", not "ffffffff".
                    String hex = Integer.toHexString(0xFF & temp);
                    if (hex.length() == 1) {
                        // The pad keeps two digits per byte: 0x0a becomes "0a", not "a".
                        builder.append('0');
                    }
                    builder.append(hex);
                }
                des = builder.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return des;
    }
}
