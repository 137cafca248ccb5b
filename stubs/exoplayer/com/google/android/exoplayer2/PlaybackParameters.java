// Stand-in for ExoPlayer 2.7's com.google.android.exoplayer2.PlaybackParameters (the 2.7-2.9 API the app calls; Maven Central only serves 2.14, where it is gone).
package com.google.android.exoplayer2;

public final class PlaybackParameters {
    public final float speed;
    public final float pitch;

    public PlaybackParameters(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }
}
