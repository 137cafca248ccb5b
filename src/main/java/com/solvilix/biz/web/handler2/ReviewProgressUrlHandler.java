/*
 * Opens a user profile from a review progress URL, passing the URL's last path segment to
 * getUserProfileIntent.
 */
package com.solvilix.biz.web.handler2;

import android.content.Intent;
import android.net.Uri;

import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.bay.lib.core.ServiceRegistry;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 以路径最后一段为参数打开对应的用户页面
 */
public class ReviewProgressUrlHandler extends PathUrlHandler {

  private final String progressPath = "/bdc/review/progress/";
  /**
   * The path is used as a literal pattern and may occur anywhere in the URL.
   */
  private final Pattern progressPattern = Pattern.compile(progressPath);

  @Override boolean handle(BizActivity activity, String url) {
    Matcher matcher = progressPattern.matcher(url);
    if (!matcher.find()) return false;
    Uri uri = Uri.parse(url);
    String lastPathSegment = uri.getLastPathSegment();
    Intent intent = ServiceRegistry.getInstance().get(AccountSdk.class)
        .getUserProfileIntent(activity, lastPathSegment);
    activity.startActivity(intent);
    return true;
  }
}
