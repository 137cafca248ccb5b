package com.solvilix.biz.account.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.apache.commons.lang.StringUtils;

public class LoginSuccessIntents {

  /**
   * 创建登录成功的 Intent
   */
  public static Intent createLoginSuccessIntent(Context context) {
    Intent intent = new Intent();
    intent.setAction("com.solvilix.loginSuccess.init");
    intent.putExtra("source", "login");
    intent.setData(Uri.parse("solvilix://" + context.getPackageName()));
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    return intent;
  }

  public static boolean isLoginSource(Intent intent) {
    return intent != null && StringUtils.equals(intent.getStringExtra("source"), "login");
  }

  public static boolean isSignUpSource(Intent intent) {
    return intent != null && StringUtils.equals(intent.getStringExtra("source"), "sign_up");
  }

}
