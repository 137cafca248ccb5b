// Stand-in for Tencent IM's classic API com.tencent.TIMConversationType (imsdk 2.x/3.x; no registry serves that API).
package com.tencent;

public enum TIMConversationType {
    Invalid, C2C, Group, System
}
