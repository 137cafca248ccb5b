// Stand-in for Tencent LiteAV player's com.tencent.rtmp.TXLiveBase (LiteAVSDK_Player; no registry serves it).
package com.tencent.rtmp;

public class TXLiveBase {
    public static void setConsoleEnabled(boolean enabled) {}

    public static void setLogLevel(int level) {}

    public static String getSDKVersionStr() {
        return "stand-in";
    }
}
