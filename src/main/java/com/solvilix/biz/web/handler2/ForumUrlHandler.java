/*
 * Maps forum URLs to group-service screens: the forum home, a forum thread and a team thread,
 * checked in that order. Each thread id is parsed to a long.
 */
package com.solvilix.biz.web.handler2;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.group.sdk.GroupService;
import com.solvilix.bay.lib.core.ServiceRegistry;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForumUrlHandler extends PathUrlHandler {

  private static final Pattern forumPattern = Pattern.compile("/web/forum$");
  /**
   * Needs the trailing slash: "/forum/thread/123/" gives 123, while "/forum/thread/123" does not
   * match.
   */
  private static final Pattern threadPattern = Pattern.compile("/forum/thread/([0-9]+)/");
  /**
   * The first number is skipped and the second is the topic id: "/team/thread/7/42/" opens topic
   * 42.
   */
  private static final Pattern teamThreadPattern =
      Pattern.compile("/team/thread/[0-9]+/([0-9]+)/");


  @Override
  public boolean handle(BizActivity activity, String url) {
    Matcher matcher = forumPattern.matcher(url);
    final GroupService service =
        ServiceRegistry.getInstance().get(GroupService.class);
    if (matcher.find()) {
      activity.startActivity(service.getForumIntent(activity));
      return true;
    }

    matcher = threadPattern.matcher(url);
    if (matcher.find()) {
      // Long.valueOf throws NumberFormatException for a digit run beyond the long range.
      activity.startActivity(
          service.getTopicDetailIntent(activity, Long.valueOf(matcher.group(1)), ""));
      return true;
    }

    matcher = teamThreadPattern.matcher(url);
    if (matcher.find()) {
      activity.startActivity(
          service.getTopicDetailIntent(activity, Long.valueOf(matcher.group(1)), ""));
      return true;
    }

    return false;
  }

}
