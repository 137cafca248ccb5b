/*
 * Formats counts for display, switching to 万 units from 10000 up.
 */
package com.solvilix.biz.askanswer;

import java.util.Locale;

public class NumberFormatter {

    /**
     * Example: 9999 gives "9999"; 12345 gives "1.2 万", rounded to one decimal with a dot.
     */
    public static String formatCount(int count) {
        //万级以内显示格式
        if (count < 10000) {
            return String.valueOf(count);
        } else {
            //万级以上格式
            //计算结果，保留一位小数
            return String.format(Locale.US, "%.1f 万", count / 10000.0f);
        }
    }
}
