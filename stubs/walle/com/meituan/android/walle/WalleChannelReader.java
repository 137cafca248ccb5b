// Stand-in for Walle's WalleChannelReader (com.meituan.android.walle:library, not served): an
// apk built here carries no channel block, so the default channel is returned.
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {

    public static String getChannel(Context context, String defaultChannel) {
        return defaultChannel;
    }
}
