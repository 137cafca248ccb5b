// Stand-in for Tencent LiteAV player's com.tencent.rtmp.ui.TXCloudVideoView (LiteAVSDK_Player; no registry
// serves it): an empty view, as layouts place it.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onDestroy() {}
}
