/*
 * Carries a reminder time point and an enabled flag, the same pair taken by updateWechatRemind.
 */
package com.solvilix.biz.checkin.sdk;

import android.support.annotation.Keep;

@Keep
public class WechatRemindConfig {
    public long timePoint;
    public boolean isEnable;
}
