/*
 * Holds the check-in status string, with constants naming the four values described on the field.
 */
package com.solvilix.biz.checkin.sdk.v3;

import android.support.annotation.Keep;

@Keep
public class CheckinStatus {

    /**
     * status is a plain String, so compare it against these constants with equals, not ==.
     */
    public static final String FORBIDDEN_CHECKIN_ANY = "FORBIDDEN_CHECKIN_ANY";

    public static final String FORBIDDEN_CHECKIN_REQUIRED = "FORBIDDEN_CHECKIN_REQUIRED";

    public static final String NOT_YET_CHECKIN = "NOT_YET_CHECKIN";

    public static final String HAVE_CHECKIN = "HAVE_CHECKIN";

    /**
     * 签到状态信息 一共 4 种。
     * <p>
     * 1. FORBIDDEN_CHECKIN_ANY：任何学习内容都未学习
     * 2. FORBIDDEN_CHECKIN_REQUIRED: 必须完成的学习内容未学习
     * 3. NOT_YET_CHECKIN: 满足签到条件，但是尚未完成签到
     * 4. HAVE_CHECKIN：已完成签到
     */
    public String status;
}
