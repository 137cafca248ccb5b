/*
 * Gives the video detail screen one helper for sharing a program and copying its link, on top of
 * GroupShareHelper. Each share method takes fields from a ShareContent plus a url and passes them
 * to the matching inherited call, and the enabled checks tell which targets to offer. The activity
 * is kept only to reach the clipboard. Activity results, new intents and teardown go through
 * handleActivityResult, handleNewIntent and destroy to the inherited handlers.
 */
package com.solvilix.biz.video.detail.thiz.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.group.GroupShareHelper;
import com.solvilix.biz.model.ShareContent;

/**
 * Shares a video program to WeChat (friends or moments), Weibo and Qzone through the sharing SDK's
 * controller (GroupShareHelper's), and copies its link.
 */
public class VideoShareHelper extends GroupShareHelper {

    private final BizActivity activity;

    public VideoShareHelper(BizActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public boolean isWechatEnabled() {
        return isWechatAvailable();
    }

    public boolean isQzoneEnabled() {
        return isQqAvailable();
    }

    public boolean isWeiboEnabled() {
        // Weibo is offered unconditionally, with no availability check.
        return true;
    }

    public void shareToWechat(ShareContent content, String url, boolean timeline) {
        // WeChat receives only the title and url; the description and image are not passed, and
        // the timeline flag is passed on as is.
        shareWeChatLink(content.title, url, timeline);
    }

    public void shareToWeibo(ShareContent content, String url) {
        // Weibo receives the title, the image url and the link.
        shareWebImage(content.title, content.imageUrl, url);
    }

    public void shareToQzone(ShareContent content, String url) {
        // Qzone receives the title, description, link and image, in that order.
        shareQzone(content.title, content.description, url, content.imageUrl);
    }

    public boolean copyLink(String link) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService may return null; false tells the caller that nothing was copied.
        if (clipboard == null) {
            return false;
        }
        // The clip is stored with a null label and the link as plain text.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, link));
        return true;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    public void handleNewIntent(Intent intent) {
        handleIntent(intent);
    }

    public void destroy() {
        release();
    }
}
