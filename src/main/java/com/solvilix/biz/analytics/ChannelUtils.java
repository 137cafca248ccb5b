package com.solvilix.biz.analytics;

import android.content.Context;

import com.meituan.android.walle.WalleChannelReader;

public class ChannelUtils {

    /** True when the install's channel (written into the apk by walle) is "google". */
    public static boolean isGoogleChannel(Context context) {
        return "google".equals(WalleChannelReader.getChannel(context, ""));
    }
}
