// Stand-in for Tencent LiteAV player's com.tencent.rtmp.TXLivePlayConfig (LiteAVSDK_Player; no registry serves it).
package com.tencent.rtmp;

public class TXLivePlayConfig {
    public void setConnectRetryCount(int count) {}

    public void setAutoAdjustCacheTime(boolean auto) {}

    public void setMinAutoAdjustCacheTime(float time) {}

    public void setMaxAutoAdjustCacheTime(float time) {}

    public void setCacheTime(float time) {}
}
