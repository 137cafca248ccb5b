// Stand-in for ExoPlayer 2.x's MediaCodecInfo (the 2.7-2.9 API the app calls is not served):
// the decoder's name.
package com.google.android.exoplayer2.mediacodec;

public final class MediaCodecInfo {

    public final String name;

    MediaCodecInfo(String name) {
        this.name = name;
    }
}
