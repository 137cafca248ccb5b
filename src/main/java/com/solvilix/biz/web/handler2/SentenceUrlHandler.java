/*
 * Opens a sentence book URL in a separate app by switching its scheme. When no app takes the URL,
 * it opens that app's store page.
 */
package com.solvilix.biz.web.handler2;

import android.content.Intent;
import android.net.Uri;

import com.solvilix.biz.common.BizActivity;

import java.util.regex.Pattern;

/**
 * 炼句
 */
public class SentenceUrlHandler extends UrlHandler {

  private static final Pattern sentenceBookPattern =
      Pattern.compile("/sentence/books/[0-9A-Za-z]+$");

  @Override
  public boolean handleUrl(final BizActivity activity, String url) {
    if (sentenceBookPattern.matcher(url).find()) {
      try {
        Uri uri = Uri.parse(url.replace("http://", "lumosentence://").
                replace("https://", "lumosentence://"));
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
      } catch (Exception e) {
        activity.showToast("请先安装Lumo炼句");
        // Reached when startActivity throws, for instance when no app handles the custom scheme.
        openSentenceMarket(activity);
      }
      return true;
    }

    return false;
  }

  private void openSentenceMarket(BizActivity activity) {
    try {
      String url = "market://details?id=com.lumo.sentence";
      Uri uri = Uri.parse(url);
      activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    } catch (Exception ignore) {
    }
  }
}
