package com.solvilix.community.checkin;

import android.content.Context;

import com.solvilix.community.popup.SharePopup;

/** The calendar's share channels: each hands the shown month to the calendar's share of that channel. */
class CalendarSharePopup extends SharePopup {

    private final CheckinCalendarActivity activity;

    CalendarSharePopup(Context context, CheckinCalendarActivity activity, boolean showTitle) {
        super(context, showTitle);
        this.activity = activity;
    }

    @Override
    protected void onShare(int channel) {
        if (channel == CHANNEL_WECHAT) {
            activity.shareWechat(false);
        } else if (channel == CHANNEL_WECHAT_TIMELINE) {
            activity.shareWechat(true);
        } else if (channel == CHANNEL_WEIBO) {
            activity.shareWeibo();
        } else {
            activity.shareQzone();
        }
    }
}
