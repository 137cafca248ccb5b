/*
 * Holds one share URL per target, each field named for its channel.
 */
package com.solvilix.biz.model;

import android.support.annotation.Keep;

@Keep
public class ShareUrls {
    public String solvilix;
    public String wechat;
    public String qzone;
    public String weibo;
}
