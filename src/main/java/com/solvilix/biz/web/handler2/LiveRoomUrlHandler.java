/*
 * Opens a live room from a URL that carries a room id and a token.
 */
package com.solvilix.biz.web.handler2;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.live.sdk.LiveService;
import com.solvilix.bay.lib.core.ServiceRegistry;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LiveRoomUrlHandler extends UrlHandler {

  /**
   * The token group runs greedily to the end: "/live/rooms/ab12?token=x&y=1" gives room "ab12" and
   * token "x&y=1", undecoded.
   */
  private static final Pattern liveRoomPattern =
      Pattern.compile("/live/rooms/([a-zA-Z0-9]+)\\?token=(.+)");

  @Override
  public boolean handleUrl(BizActivity activity, String url) {
    Matcher matcher = liveRoomPattern.matcher(url);
    if (matcher.find()) {
      String roomId = matcher.group(1);
      String token = matcher.group(2);
      activity.startActivity(ServiceRegistry.getInstance().get(LiveService.class)
          .createIntent(activity, roomId, token));
      return true;
    }
    return false;
  }
}
