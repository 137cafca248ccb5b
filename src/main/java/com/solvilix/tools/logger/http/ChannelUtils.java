/*
 * Reads the app's packaging channel and adds a "-channel" suffix, returning "unknown" when reading
 * throws.
 */
package com.solvilix.tools.logger.http;

import android.content.Context;

import com.meituan.android.walle.WalleChannelReader;

public class ChannelUtils {

  public static String getChannel(Context context) {
    String channel = "unknown";
    try {
      channel = WalleChannelReader.getChannel(context, "example") + "-channel";
    } catch (Exception ignore) {
      ignore.printStackTrace();
    }
    return channel;
  }
}
