/*
 * Data holder, kept through code shrinking by @Keep, that carries one URL string for web check-in.
 */
package com.solvilix.biz.checkin.sdk.gimp;

import android.support.annotation.Keep;

@Keep
public class CheckinWebUrl {

    /**
     * 网页签到 url
     */
    public String url;
}
