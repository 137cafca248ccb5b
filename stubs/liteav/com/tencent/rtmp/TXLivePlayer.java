// Stand-in for Tencent LiteAV player's com.tencent.rtmp.TXLivePlayer (LiteAVSDK_Player; no registry serves it).
// A player renders, so this one plays without picture or sound, telling its listener on the main
// looper as the SDK does: a live stream reports that it connected (2001) and that play began (2004),
// then plays until stopPlay; a VOD (PLAY_TYPE_VOD_HLS) reports that play began and, once its
// duration has passed on the app's clock (SystemClock.uptimeMillis), its end (2006). The duration is
// the stream's own, read with the platform's MediaMetadataRetriever, or FIXED_DURATION_MS (10 s)
// where the media gives none (Robolectric's retriever reads no stream). An empty url is refused (-1).
package com.tencent.rtmp;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    public static final int PLAY_TYPE_LIVE_RTMP_ACC = 5;

    private static final int PLAY_EVT_CONNECT_SUCC = 2001;
    private static final int PLAY_EVT_PLAY_BEGIN = 2004;
    private static final int PLAY_EVT_PLAY_END = 2006;
    /** The length of a VOD whose container gives no duration. */
    static final long FIXED_DURATION_MS = 10_000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;

    public TXLivePlayer(Context context) {}

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {}

    public void setRenderMode(int mode) {}

    public void setConfig(TXLivePlayConfig config) {}

    public int startPlay(String playUrl, int playType) {
        if (TextUtils.isEmpty(playUrl)) {
            return -1;
        }
        handler.removeCallbacksAndMessages(null);
        if (playType == PLAY_TYPE_VOD_HLS) {
            report(PLAY_EVT_PLAY_BEGIN, 0);
            report(PLAY_EVT_PLAY_END, durationOf(playUrl));
        } else {
            report(PLAY_EVT_CONNECT_SUCC, 0);
            report(PLAY_EVT_PLAY_BEGIN, 0);
        }
        return 0;
    }

    public int stopPlay(boolean isNeedClearLastImg) {
        handler.removeCallbacksAndMessages(null);
        return 0;
    }

    private void report(final int event, long delayMs) {
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                if (listener != null) {
                    listener.onPlayEvent(event, new Bundle());
                }
            }
        }, delayMs);
    }

    private static long durationOf(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url, new HashMap<String, String>());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? FIXED_DURATION_MS : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return FIXED_DURATION_MS;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing was opened
            }
        }
    }
}
