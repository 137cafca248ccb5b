// Stand-in for Xiaomi push's com.xiaomi.mipush.sdk.MiPushMessage (no registry serves MiPush_SDK).
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private String topic;

    public String getTopic() {
        return topic;
    }
}
