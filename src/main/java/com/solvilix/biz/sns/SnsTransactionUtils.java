package com.solvilix.biz.sns;

/**
 * Transactions of WeChat login requests: "wx_login" and the time, the word BaseWXEntryActivity reads
 * to hand the answer to the login screens.
 */
public class SnsTransactionUtils {

    public static String generateTransaction() {
        return "wx_login " + System.currentTimeMillis();
    }
}
