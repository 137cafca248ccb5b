/*
 * Looks up a short app name for a known package name in a static table filled once at class load.
 */
package com.solvilix.biz.payment;

import java.util.HashMap;
import java.util.Map;

public class PaymentAppNames {
    private static Map<String, String> appNames = new HashMap<>();
    static {
        appNames.put("com.solvilix.words", "words");
        appNames.put("com.solvilix.listen", "listen");
        appNames.put("com.solvilix.speak", "speak");
        appNames.put("com.solvilix.news", "news");
        appNames.put("com.solvilix.reader", "reader");
        appNames.put("com.solvilix.sentence", "sentence");
    }

    /**
     * Package names not registered in the static block, including null, yield null.
     */
    public static String getAppName(String packageName) {
        return appNames.get(packageName);
    }
}
