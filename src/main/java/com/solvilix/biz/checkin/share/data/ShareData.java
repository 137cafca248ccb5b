package com.solvilix.biz.checkin.share.data;

/**
 * What the check-in share screen shares: the page meta's link per channel and share content, with
 * the date of the check-in (CheckinShareModelImpl fills it).
 */
public class ShareData {
    public String wechatUrl;
    public String wechatUserUrl;
    public String weiboUrl;
    public String qzoneUrl;
    public String siteUrl;
    public String title;
    public String description;
    public String topic;
    public String imageUrl;
    public String date;
}
