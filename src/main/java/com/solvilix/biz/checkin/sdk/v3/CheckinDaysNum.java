/*
 * Wraps one integer that Gson parses from the checkin_days_num JSON key.
 */
package com.solvilix.biz.checkin.sdk.v3;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CheckinDaysNum {

    /**
     * 签到总天数
     */
    @SerializedName("checkin_days_num")
    public int checkinDaysTotal;
}
