/*
 * Shares a local image file, a caption and a link to Weibo through CheckinShareHelper.shareImage.
 * When a topic is given, the caption starts with a #topic# tag. Only the text is validated. An
 * empty link falls back to a fixed default URL.
 */
package com.solvilix.biz.checkin.share.channel;

import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.solvilix.biz.checkin.share2.CheckinShareHelper;
import com.solvilix.biz.common.BizActivity;

import org.apache.commons.lang.StringUtils;

public class WeiboSender {

    private BizActivity activity;

    private CheckinShareHelper sharer;

    private String title;

    private String topic;

    private String text;

    private String url;

    private String filePath;

    public WeiboSender(BizActivity activity,
                       String title, String topic,
                       String text, @Nullable String linkUrl,
                       String imagePath, CheckinShareHelper sharer) {
        this.activity = activity;
        this.sharer = sharer;
        this.title = title;
        this.topic = topic;
        this.text = text;
        // TextUtils.isEmpty is true for both null and "", so either one gives the default link. A
        // whitespace-only link is kept as given.
        this.url = TextUtils.isEmpty(linkUrl) ? "https://www.checkin-app.example" : linkUrl;
        filePath = imagePath;
    }

    public void share() {
        // A blank or null text stops sharing with a toast, even when an image path is set.
        if (!hasText()) {
            activity.showToast("分享内容无效，请联系管理员");
        } else {
            StringBuilder builder = new StringBuilder();
            // Example: topic 打卡 with text 今天完成 gives "#打卡# 今天完成". An empty or null topic adds no
            // prefix.
            if (!TextUtils.isEmpty(topic)) {
                builder.append("#").append(topic).append("# ");
            }
            builder.append(text);
            // The file at filePath is decoded on the calling thread each time share runs. The
            // caption and link are passed alongside the bitmap.
            sharer.shareImage(BitmapFactory.decodeFile(filePath), builder.toString(), url);
        }
    }

    private boolean hasText() {
        return StringUtils.isNotBlank(text);
    }
}
