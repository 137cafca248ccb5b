/*
 * Maps team URLs to group-service actions. A team detail URL opens the group by id, and a team
 * list URL opens the list. Two create URLs start the group creation screen with a public or a
 * private type. The service is looked up once, and the patterns are tried in that order.
 */
package com.solvilix.biz.web.handler2;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.group.sdk.GroupService;
import com.solvilix.bay.lib.core.ServiceRegistry;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TeamUrlHandler extends PathUrlHandler {

  /**
   * Not anchored, so any URL containing "/team/team", such as "/team/teams", matches.
   */
  private static final Pattern teamPattern = Pattern.compile("/team/team");
  /**
   * Needs the trailing slash: "/team/detail/15/" opens group 15.
   */
  private static final Pattern teamDetailPattern = Pattern.compile("/team/detail/([0-9]+)/");
  private static final Pattern createPublicPattern =
      Pattern.compile("/web/teams/create-public");
  private static final Pattern createPrivatePattern =
      Pattern.compile("/web/teams/create-private");

  @Override
  public boolean handle(BizActivity activity, String url) {
    final GroupService service =
        ServiceRegistry.getInstance().get(GroupService.class);
    Matcher matcher = teamDetailPattern.matcher(url);
    if (matcher.find()) {
      // openGroupById and openGroupList do their own navigation, while the create cases start the
      // returned intent here.
      service.openGroupById(activity, Long.valueOf(matcher.group(1)));
      return true;
    }

    matcher = teamPattern.matcher(url);
    if (matcher.find()) {
      service.openGroupList(activity);
      return true;
    }

    matcher = createPublicPattern.matcher(url);
    if (matcher.find()) {
      activity.startActivity(
          service.getGroupCreateIntent(activity, GroupService.CreateType.CREATE_PUBLIC_GROUP));
      return true;
    }

    matcher = createPrivatePattern.matcher(url);
    if (matcher.find()) {
      activity.startActivity(
          service.getGroupCreateIntent(activity, GroupService.CreateType.CREATE_PRIVATE_GROUP));
      return true;
    }

    return false;
  }
}
