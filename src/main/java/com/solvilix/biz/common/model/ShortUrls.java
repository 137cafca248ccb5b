package com.solvilix.biz.common.model;

import com.solvilix.base.http.Model;

/** Short links of one share, one per channel. */
public class ShortUrls extends Model {
    public String solvilix;
    public String wechat;
    public String wechatUser;
    public String weibo;
    public String qzone;
}
