// Stand-in for ExoPlayer 2.x's MediaCodecUtil (the 2.7-2.9 API the app calls is not served):
// the first platform decoder for a MIME type, from android.media.MediaCodecList.
package com.google.android.exoplayer2.mediacodec;

import android.media.MediaCodecList;

public final class MediaCodecUtil {

    public static MediaCodecInfo getDecoderInfo(String mimeType, boolean secure) {
        for (android.media.MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (info.isEncoder()) continue;
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) return new MediaCodecInfo(info.getName());
            }
        }
        return null;
    }
}
