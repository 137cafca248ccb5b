/*
 * Wraps one gps string, passed as an argument to the CheckinSdk time-zone lookups.
 */
package com.solvilix.biz.checkin.sdk;

import android.support.annotation.Keep;

@Keep
public class Gps {
    public String gps;
}
