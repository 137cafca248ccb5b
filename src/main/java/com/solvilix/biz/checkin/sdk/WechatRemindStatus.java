/*
 * Same fields as WechatRemindConfig plus isMocked, returned by CheckinSdk.getWechatRemindStatus.
 */
package com.solvilix.biz.checkin.sdk;

import android.support.annotation.Keep;

@Keep
public class WechatRemindStatus {
    public long timePoint;
    public boolean isEnable;
    public boolean isMocked;
}
