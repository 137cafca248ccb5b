// Stand-in for Tencent LiteAV player's com.tencent.rtmp.TXLivePlayer (LiteAVSDK_Player; no registry serves it):
// the player is not installed, so startPlay fails (-1) and no play event ever comes.
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    public static final int PLAY_TYPE_LIVE_RTMP_ACC = 5;

    public TXLivePlayer(Context context) {}

    public void setPlayListener(ITXLivePlayListener listener) {}

    public void setPlayerView(TXCloudVideoView view) {}

    public void setRenderMode(int mode) {}

    public void setConfig(TXLivePlayConfig config) {}

    public int startPlay(String playUrl, int playType) {
        return -1;
    }

    public int stopPlay(boolean isNeedClearLastImg) {
        return 0;
    }
}
