// Stand-in for Tencent IM's classic API com.tencent.TIMLogLevel (imsdk 2.x/3.x; no registry serves that API).
package com.tencent;

public enum TIMLogLevel {
    OFF, ERROR, WARN, INFO, DEBUG
}
