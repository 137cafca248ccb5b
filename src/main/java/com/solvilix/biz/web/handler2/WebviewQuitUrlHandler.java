/*
 * Finishes the hosting activity, closing the page, when a URL contains the native quit address
 * anywhere.
 */
package com.solvilix.biz.web.handler2;

import com.solvilix.biz.common.BizActivity;

import java.util.regex.Pattern;

/**
 * 退出当前webview
 *
 */
public class WebviewQuitUrlHandler extends UrlHandler {

  private static final Pattern quitPattern = Pattern.compile("lumo.native.example://webview/quit");

  @Override
  public boolean handleUrl(BizActivity activity, String url) {
    if (quitPattern.matcher(url).find()) {
      activity.finish();
      return true;
    } else {
      return false;
    }
  }
}
