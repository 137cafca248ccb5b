// Stand-in for Xiaomi push's com.xiaomi.mipush.sdk.MiPushCommandMessage (no registry serves MiPush_SDK).
package com.xiaomi.mipush.sdk;

public class MiPushCommandMessage {
}
