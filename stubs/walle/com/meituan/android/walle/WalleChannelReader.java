// Stand-in for Walle's com.meituan.android.walle.WalleChannelReader (no registry serves Walle):
// this build writes no channel into the APK signing block, so the default channel is returned,
// as the real reader does for an APK without one.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    public static String getChannel(Context context, String defaultChannel) {
        return defaultChannel;
    }
}
