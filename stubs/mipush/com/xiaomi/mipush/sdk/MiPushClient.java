// Stand-in for Xiaomi push's com.xiaomi.mipush.sdk.MiPushClient (MiPush_SDK; no registry serves it):
// push is not installed, so nothing registers and there is no registration id.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public abstract class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {}

    public static String getRegId(Context context) {
        return null;
    }

    public static void subscribe(Context context, String topic, String category) {}

    public static void unsubscribe(Context context, String topic, String category) {}
}
