/*
 * Opens a home page tab, named in a native-scheme URL, through AppRouter.
 */
package com.solvilix.biz.web.handler2;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.router.AppRouter;
import com.solvilix.bay.lib.core.ServiceRegistry;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 新首页，tab 参数指定要打开的页面
 */

public class NewsHomepageUrlHandler extends UrlHandler {

  private static final Pattern homepagePattern =
      Pattern.compile("lumo.native.example://news/homepage\\?tab=(.*)");

  @Override
  public boolean handleUrl(BizActivity activity, String url) {
    final Matcher matcher = homepagePattern.matcher(url);
    if (!matcher.find()) return false;
    // Everything after "tab=" is taken, so "?tab=book&x=1" passes "book&x=1" and "?tab=" passes an
    // empty string.
    String tab = matcher.group(1);
    AppRouter router = ServiceRegistry.getInstance().get(AppRouter.class);
    router.openPage(activity, tab);
    return true;
  }
}
