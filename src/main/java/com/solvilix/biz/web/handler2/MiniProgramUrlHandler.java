/*
 * Launches a mini program from a URL query: parseParams fills the three fields, then
 * launchMiniProgram passes them to MiniProgramJumpHelper. A key missing from the query leaves its
 * field as an earlier call set it.
 */
package com.solvilix.biz.web.handler2;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.sns.MiniProgramJumpHelper;

import java.net.URL;
import java.net.URLDecoder;

/**
 * 打开微信小程序
 */
public class MiniProgramUrlHandler extends UrlHandler {

  private String openId;
  private int openType;
  private String path;

  @Override public boolean handleUrl(BizActivity activity, String url) {
    if (url.startsWith("https://www.lumo.example/web/oiwxmp")) {
      launchMiniProgram(activity, url);
      return true;
    } else {
      return false;
    }
  }

  private void launchMiniProgram(Activity activity, String url) {
    try {
      // Any parse failure lands here and aborts with a toast. Causes include no query (getQuery
      // returns null), a pair without "=", or a non-integer open_type.
      parseParams(url);
    } catch (Exception e) {
      Toast.makeText(activity, "跳转小程序的参数错误：" + url, Toast.LENGTH_LONG).show();
      return;
    }

    try {
      MiniProgramJumpHelper.launch(activity, openId, openType, path);
    } catch (MiniProgramJumpHelper.WXNotInstallException e) {
      Toast.makeText(activity, "请先安装微信", Toast.LENGTH_LONG).show();
    }
  }

  @Nullable private void parseParams(String url) throws Exception {
    String query = new URL(url).getQuery();

    // Example: "?open_id=g1&open_type=0&path=pages%2Findex" sets openId "g1", openType 0 and path
    // "pages/index". Only path is URL-decoded.
    String[] params = query.split("&");
    for (int i = 0; i < params.length; i++) {
      String[] keyValue = params[i].split("=");
      String key = keyValue[0];
      // Only the part before a second "=" is kept, so "a=b=c" yields the value "b".
      String value = keyValue[1];

      if ("open_id".equals(key)) {
        this.openId = value;
      } else if ("open_type".equals(key)) {
        this.openType = Integer.valueOf(value);
      } else if ("path".equals(key)) {
        this.path = URLDecoder.decode(value);
      }
    }
  }
}
