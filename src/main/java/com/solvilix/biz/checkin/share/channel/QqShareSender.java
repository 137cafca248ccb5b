/*
 * Shares a title, text, link and image URL to Qzone through CheckinShareHelper. It first checks
 * that QQ is available and that title and text are not blank. An empty link is replaced by a fixed
 * default URL.
 */
package com.solvilix.biz.checkin.share.channel;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.solvilix.biz.checkin.share2.CheckinShareHelper;
import com.solvilix.biz.common.BizActivity;

import org.apache.commons.lang.StringUtils;

public class QqShareSender {

    private BizActivity activity;

    private CheckinShareHelper sharer;

    private String title;

    private String text;

    private String imageUrl;

    private String url;

    public QqShareSender(BizActivity activity, String title, String imageUrl,
                         String text, @Nullable String linkUrl, CheckinShareHelper sharer) {
        this.activity = activity;
        this.sharer = sharer;
        this.title = title;
        this.imageUrl = imageUrl;
        this.text = text;
        // TextUtils.isEmpty is true for both null and "", so either one yields the default link. A
        // whitespace-only link is kept as given.
        this.url = TextUtils.isEmpty(linkUrl) ? "https://www.checkin-app.example" : linkUrl;
    }

    /**
     * QQ availability is checked before content. Each failed check shows a toast and returns
     * without sharing.
     */
    public void share() {
        if (!sharer.isQqAvailable()) {
            activity.showToast("请安装最新版QQ");
        } else if (!isContentValid()) {
            activity.showToast("分享内容无效，请联系管理员");
        } else {
            sharer.shareQzone(title, text, url, imageUrl);
        }
    }

    private boolean isContentValid() {
        // Only title and text are checked; imageUrl may be blank or null here.
        return StringUtils.isNotBlank(title) && StringUtils.isNotBlank(text);
    }
}
