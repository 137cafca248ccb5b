// Stand-in for ExoPlayer 2.7's com.google.android.exoplayer2.ExoPlayerFactory (the 2.7-2.9 API the app calls; Maven Central only serves 2.14, where it is gone).
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {
    public static SimpleExoPlayer newSimpleInstance(RenderersFactory renderersFactory, TrackSelector trackSelector) {
        return new SimpleExoPlayer();
    }
}
