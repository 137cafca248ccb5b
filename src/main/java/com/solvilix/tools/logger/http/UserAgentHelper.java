/*
 * Builds the User-Agent string by filling a fixed template with the OS release, package name, app
 * version name, channel, manufacturer and model.
 */
package com.solvilix.tools.logger.http;

import android.content.Context;
import android.os.Build;

import okhttp3.internal.Util;

import org.apache.commons.lang3.StringUtils;

public class UserAgentHelper {

  public static String buildUserAgent(Context context) {
    String template = "bayAgent/1.1 Android/{platform_version} {code_name}/{app_version} {channel}/0 {brand}/{phone_model} frontend/1.8 api/2.3";
    String platformVersion = sanitize(Build.VERSION.RELEASE);
    String codeName = sanitize(context.getPackageName());
    String appVersion = sanitize(getAppVersion(context));
    String channel = sanitize(ChannelUtils.getChannel(context));
    String brand = sanitize(Build.MANUFACTURER);
    String phoneModel = sanitize(Build.MODEL);
    template = template.replace("{platform_version}", platformVersion)
      .replace("{code_name}", codeName)
      .replace("{app_version}", appVersion)
      .replace("{channel}", channel)
      .replace("{brand}", brand)
      .replace("{phone_model}", phoneModel);
    // OkHttp rejects control and non-ASCII characters in header values, so these are replaced with
    // question marks here.
    return Util.toHumanReadableAscii(template);
  }

  private static String getAppVersion(Context context) {
    // A null versionName is returned as is and later sanitized to an empty string.
    String version = "unknown";
    try {
      version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (Exception ignore) {
      ignore.printStackTrace();
    }
    return version;
  }

  private static String sanitize(String str) {
    // Null becomes empty, ends are trimmed and inner spaces become underscores, keeping each field
    // one token: " My Phone " becomes "My_Phone".
    return StringUtils.replace(StringUtils.trimToEmpty(str), " ", "_");
  }
}
