// Stand-in for ExoPlayer 2.7's com.google.android.exoplayer2.mediacodec.MediaCodecInfo (the 2.7-2.9 API the app calls; Maven Central only serves 2.14, where it is gone).
package com.google.android.exoplayer2.mediacodec;

public final class MediaCodecInfo {
    public final String name;

    MediaCodecInfo(String name) {
        this.name = name;
    }
}
