/*
 * Turns the query of a native pay URL into a JsonObject and shows a PaymentDialog. The dialog's
 * order request emits that object unchanged.
 */
package com.solvilix.biz.web.handler2;

import com.google.gson.JsonObject;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.payment.PaymentDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * 解析支付参数并弹出支付对话框
 */
public class PaymentUrlHandler extends UrlHandler {

  private final Pattern payPattern = Pattern.compile("lumo.native.example://pay/\\?(.+)");

  @Override
  public boolean handleUrl(BizActivity activity, String url) {
    final Matcher payMatcher = payPattern.matcher(url);
    if (payMatcher.find()) {
      processPayParams(activity, payMatcher.group(1));
      return true;
    }
    return false;
  }

  private void processPayParams(BizActivity activity, String group) {
    String payParams;
    try {
      // The whole query is decoded before it is split, so an encoded "&" or "=" inside a value
      // acts as a separator.
      payParams = URLDecoder.decode(group, "utf-8");
    } catch (UnsupportedEncodingException e) {
      ErrorToaster.showToast(e.getMessage());
      return;
    }
    final JsonObject params = new JsonObject();
    // StringUtils.split drops empty tokens. A pair that does not split into exactly two parts,
    // like "a" or "a=b=c", is skipped, and a repeated key keeps its last value.
    String[] pairs = StringUtils.split(payParams, "&");
    for (String pair : pairs) {
      String[] split = StringUtils.split(pair, "=");
      if (split == null || split.length != 2) {
        continue;
      }
      params.addProperty(split[0], split[1]);
    }

    // Both "name" and "amount" must be present: get returns null for a missing key, and
    // getAsString then throws. Example: "name=VIP&amount=30" gives title "VIP" and price text
    // "30".
    final String title = params.get("name").getAsString();
    final String pricePayDesc = params.get("amount").getAsString();
    PaymentDialog paymentDialog = new PaymentDialog(activity, pricePayDesc, title) {
      @Override
      protected rx.Observable<JsonObject> requestPaymentOrder() {
        return rx.Observable.just(params);
      }
    };
    paymentDialog.show();
  }
}
