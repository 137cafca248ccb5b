/*
 * Opens the native article screen for an article share URL.
 */
package com.solvilix.biz.web.handler2;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.router.AppRouter;
import com.solvilix.bay.lib.core.ServiceRegistry;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsShareUrlHandler extends UrlHandler {

  private static Pattern articleSharePattern =
      Pattern.compile("https://www.lumo.example/news/articles/(.*)/share");

  @Override public boolean handleUrl(BizActivity activity, String url) {
    Matcher matcher = articleSharePattern.matcher(url);
    if (matcher.find()) {
      AppRouter router = ServiceRegistry.getInstance().get(AppRouter.class);
      // When no router is registered, the URL is reported as not handled.
      if (router == null) return false;
      activity.startActivity(router.getIntent(activity, matcher.group(1)));
      return true;
    } else {
      return false;
    }
  }
}
