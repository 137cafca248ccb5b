/*
 * Decodes payment info from a native-scheme URL and starts the payment screen for the named
 * payment type.
 */
package com.solvilix.biz.web.handler2;

import android.app.Activity;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.payment.AliPaymentActivity;
import com.solvilix.biz.payment.WXPaymentActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付路由：第一段为支付方式（wechatpay 或 alipay），payment_info 为编码后的支付信息
 */
public class PaymentInfoUrlHandler extends UrlHandler {

  private final Pattern paymentInfoPattern = Pattern.compile(
      "lumo.native.example://oc/(.+)/\\?payment_info=(.+)");

  @Override public boolean handleUrl(BizActivity activity, String url) {
    final Matcher matcher = paymentInfoPattern.matcher(url);
    if (matcher.find()) {
      String paymentType = matcher.group(1);
      try {
        // Bad percent escapes make decode throw IllegalArgumentException, which is not caught
        // here.
        String paymentInfo = URLDecoder.decode(matcher.group(2), "UTF-8");
        startPayment(activity, paymentType, paymentInfo);
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
        return false;
      }
      // True is returned even when startPayment matches neither type and starts nothing.
      return true;
    }
    return false;
  }

  private void startPayment(Activity activity, String paymentType, String paymentInfo) {
    // The type comparison is exact and case-sensitive.
    if (paymentType.equals("wechatpay")) {
      activity.startActivity(WXPaymentActivity.createIntent(activity, paymentInfo));
    } else if (paymentType.equals("alipay")) {
      activity.startActivity(AliPaymentActivity.createPayInfoIntent(activity, paymentInfo));
    }
  }
}
