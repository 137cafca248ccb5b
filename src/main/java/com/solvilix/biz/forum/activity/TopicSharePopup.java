/*
 * Maps each SharePopup channel to a share method on TopicDetailActivity.
 */
package com.solvilix.biz.forum.activity;

import android.content.Context;

import com.solvilix.community.popup.SharePopup;

/** The topic's share channels: each hands the topic to the screen's share of that channel. */
class TopicSharePopup extends SharePopup {

    private final TopicDetailActivity activity;

    TopicSharePopup(Context context, TopicDetailActivity activity, boolean showTitle) {
        super(context, showTitle);
        this.activity = activity;
    }

    @Override
    protected void onShare(int channel) {
        // Both WeChat channels use one method, and true selects the timeline.
        if (channel == CHANNEL_WECHAT) {
            activity.shareToWechat(false);
        } else if (channel == CHANNEL_WECHAT_TIMELINE) {
            activity.shareToWechat(true);
        } else if (channel == CHANNEL_WEIBO) {
            activity.shareToWeibo();
        } else {
            // Any channel not matched above goes to Qzone.
            activity.shareToQzone();
        }
    }
}
