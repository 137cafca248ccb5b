// Stand-in for Tencent LiteAV player's com.tencent.rtmp.ITXLivePlayListener (LiteAVSDK_Player; no registry serves it).
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
