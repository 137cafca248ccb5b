/*
 * Base for URL handlers; subclasses match a URL and open its target.
 */
package com.solvilix.biz.web.handler2;

import com.solvilix.biz.common.BizActivity;

/**
 * URL 处理接口，能处理时返回 true
 *
 */
public abstract class UrlHandler {

  public abstract boolean handleUrl(BizActivity activity, String url);
}
