package com.solvilix.biz.broadcast.sdk;

import android.content.Context;
import android.content.Intent;

/**
 * 提供直播相关页面的启动 Intent.
 */
public interface IntentFactory {

  /**
   * 创建启动页面的 intent.
   *
   * @param ctx 一般为 activity
   * @param slug slug
   * @return 启动页面的 intent.
   */
  Intent createIntent(Context ctx, String slug);
}
