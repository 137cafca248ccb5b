/*
 * Sends the topics page to a separate listening app when that app is installed, passing the page
 * URL along. When the app is not installed, it opens that app's store page instead.
 */
package com.solvilix.biz.web.handler2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.solvilix.biz.common.BizActivity;

import java.util.regex.Pattern;

/**
 * 专题页 Url Handler，已安装听力 App 时交给它打开，否则跳转应用市场
 */

public class HorizonTopicsUrlHandler extends UrlHandler {

  private final Pattern topicsPattern;

  public HorizonTopicsUrlHandler() {
    // Not anchored at the start but anchored at the end, so a query string after "topics" prevents
    // a match.
    this.topicsPattern = Pattern.compile("https://www.lumo.example/horizon/topics$");
  }

  @Override
  public boolean handleUrl(BizActivity activity, String url) {
    if (topicsPattern.matcher(url).find()) {
      openListenApp(activity, url);
      return true;
    } else {
      return false;
    }
  }

  private void openListenApp(Activity activity, String url) {
    PackageManager packageManager = activity.getPackageManager();
    // Returns null when the package is not installed. The launch intent serves only as that check
    // and is replaced below.
    Intent intent = packageManager.getLaunchIntentForPackage("com.lumo.listen");
    if (intent == null) {
      try {
        String detailUrl = "market://details?id=" + "com.lumo.listen";
        Uri uri = Uri.parse(detailUrl);
        intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
      } catch (Exception e) {

      }
    } else {
      intent = new Intent(Intent.ACTION_VIEW, Uri.parse("lumolistenhorizon://lumo.example"));
      // The original URL is passed along as the "url" extra.
      intent.putExtra("url", url);
      activity.startActivity(intent);
    }
  }
}
