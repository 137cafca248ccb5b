/*
 * Adds a User-Agent header, computed once at construction, to every outgoing request.
 */
package com.solvilix.tools.logger.http.interceptor;

import android.content.Context;
import android.text.TextUtils;

import com.solvilix.tools.logger.http.UserAgentHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class UserAgentInterceptor2 implements Interceptor {

  private String userAgent;

  public UserAgentInterceptor2(Context context) {
    userAgent = UserAgentHelper.buildUserAgent(context);
    // When the running package is the logger library's own package, a fixed agent string replaces
    // the built one.
    if(TextUtils.equals("com.solvilix.tools.logger", context.getPackageName())) {
      userAgent = "bayAgent/1.1 Android/5.0.2 com.solvilix.listen/7.8.971 example-channel/0 " +
              "Xiaomi/Redmi_Note_3 frontend/1.8 api/2.3";
    }
  }

  @Override
  public Response intercept(Interceptor.Chain chain) throws IOException {
    // header() replaces any User-Agent already set on the request rather than adding a second one.
    return chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build());
  }
}
