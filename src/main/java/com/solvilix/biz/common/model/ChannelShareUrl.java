package com.solvilix.biz.common.model;

import com.solvilix.base.http.Model;

/** Share links, one per channel. */
public class ChannelShareUrl extends Model {
    public String wechat;
    public String qzone;
    public String weibo;
    /** The link itself, to be copied. */
    public String solvilix;
}
