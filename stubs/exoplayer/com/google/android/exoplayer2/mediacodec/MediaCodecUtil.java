// Stand-in for ExoPlayer 2.7's com.google.android.exoplayer2.mediacodec.MediaCodecUtil (the 2.7-2.9 API the app calls; Maven Central only serves 2.14, where it is gone).
// Looks the decoder up in the platform's android.media.MediaCodecList, as ExoPlayer does.
package com.google.android.exoplayer2.mediacodec;

import android.media.MediaCodecList;

public final class MediaCodecUtil {
    public static class DecoderQueryException extends Exception {
        DecoderQueryException(Throwable cause) {
            super(cause);
        }
    }

    public static MediaCodecInfo getDecoderInfo(String mimeType, boolean secure) throws DecoderQueryException {
        try {
            for (android.media.MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
                if (info.isEncoder() || (secure && !info.getCapabilitiesForType(mimeType).isFeatureSupported("secure-playback"))) continue;
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(mimeType)) return new MediaCodecInfo(info.getName());
                }
            }
            return null;
        } catch (RuntimeException e) {
            throw new DecoderQueryException(e);
        }
    }
}
