/*
 * Opens the quote sharing screen from QuoteProvider when a URL ends with the today's-quote path.
 * Anything after that path, such as a query, stops the match.
 */
package com.solvilix.biz.web.handler2;

import android.content.Intent;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.quote.sdk.QuoteProvider;
import com.solvilix.bay.lib.core.ServiceRegistry;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 每日金句详情页面
 */
public class TodayQuoteUrlHandler extends PathUrlHandler {

  private static final Pattern quotePattern = Pattern.compile("/soup/mobile/quote/today$");

  @Override
  public boolean handle(BizActivity activity, String url) {
    Matcher matcher = quotePattern.matcher(url);
    if (matcher.find()) {
      Intent intent = ServiceRegistry.getInstance().get(QuoteProvider.class)
          .getSharingIntent(activity);
      activity.startActivity(intent);
      return true;
    }
    return false;
  }
}
