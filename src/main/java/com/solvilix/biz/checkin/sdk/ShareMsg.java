/*
 * Holds per-channel lists of share messages; the getters return the first entry of each.
 */
package com.solvilix.biz.checkin.sdk;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class ShareMsg {
    public List<String> weibo;
    public List<String> wechat;
    public List<String> qzone;

    /**
     * Returns the first element, or an empty string when the list is null or empty. For a list of
     * two items, the second is ignored.
     */
    public String getWeibo() {
        return weibo != null && !weibo.isEmpty() ? weibo.get(0) : "";
    }

    public String getWechat() {
        return wechat != null && !wechat.isEmpty() ? wechat.get(0) : "";
    }

    public String getQzone() {
        return qzone != null && !qzone.isEmpty() ? qzone.get(0) : "";
    }
}
