/*
 * Carries the date string of a makeup check-in (补签).
 */
package com.solvilix.biz.checkin.sdk.v3;

import android.support.annotation.Keep;

@Keep
public class CheckinMakeup {
    /**
     * 补签日期
     */
    public String date;
}
