/*
 * Handles reading URLs. A mine or library path opens a home page through AppRouter. An article
 * review URL is handed to whatever app handles it, with a store page as the fallback. The library
 * check runs first; if no router is registered, it falls through to the review check.
 */
package com.solvilix.biz.web.handler2;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.router.AppRouter;
import com.solvilix.bay.lib.core.ServiceRegistry;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 阅读
 *
 */
public class ReadUrlHandler extends UrlHandler {

  private static final Pattern bookArticlePattern =
      Pattern.compile("/read/books/([a-zA-Z0-9]+)/articles/([a-zA-Z0-9]+)$");
  private static final Pattern reviewPattern =
      Pattern.compile("/read/article/reviews/([a-zA-Z0-9]+)/");
  /**
   * Not anchored, so "/read/mine" and "/read/library" also match longer paths that begin with
   * them.
   */
  private static final Pattern libraryPattern = Pattern.compile("/read/(mine|library)");
  private static final Pattern bookPattern = Pattern.compile("/read(/books/[a-zA-Z0-9]+.*)");

  @Override
  public boolean handleUrl(final BizActivity activity, String url) {
    Matcher matcher = libraryPattern.matcher(url);
    if (matcher.find()) {
      AppRouter router = ServiceRegistry.getInstance().get(AppRouter.class);
      String pathName = matcher.group(1);
      if (router != null) {
        if (TextUtils.equals(pathName, "mine")) {
          // "mine" opens the router's default page; "library" opens the "book" page.
          router.openDefault(activity);
        } else {
          router.openPage(activity, "book");
        }
        return true;
      }
    }

    if (reviewPattern.matcher(url).find()) {
      try {
        Uri uri = Uri.parse(url);
        // The URL itself is the intent data. When nothing can handle it, startActivity throws, and
        // the user gets a toast plus the store page.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
      } catch (Exception e) {
        activity.showToast("请先安装Lumo阅读");
        openNewsMarket(activity);
      }
      // Reported as handled whether or not any activity started.
      return true;
    }

    return false;
  }

  private void openNewsMarket(BizActivity activity) {
    try {
      String url = "market://details?id=com.lumo.news";
      Uri uri = Uri.parse(url);
      activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    } catch (Exception ignore) {
    }
  }
}
