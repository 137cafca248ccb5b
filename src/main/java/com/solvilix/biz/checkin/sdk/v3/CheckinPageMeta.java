/*
 * ShareContent holds the text and image for a share. ShareUrl holds one link for each share
 * target.
 */
package com.solvilix.biz.checkin.sdk.v3;

import android.support.annotation.Keep;

/**
 * 签到页元数据。
 * 目前只提供分享内容。
 */
@Keep
public class CheckinPageMeta {

    public ShareContent shareContent;
    public ShareUrl shareUrl;

    @Keep
    public static class ShareContent {
        public String title;
        public String description;
        public String topic;
        public String imageUrl;
    }

    @Keep
    public static class ShareUrl {
        public String qzone;
        public String wechat;
        public String wechatUser;
        public String solvilix;
        public String weibo;
    }
}
