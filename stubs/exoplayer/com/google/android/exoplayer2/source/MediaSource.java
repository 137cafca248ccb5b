// Stand-in for ExoPlayer 2.7's com.google.android.exoplayer2.source.MediaSource (the 2.7-2.9 API the app calls; Maven Central only serves 2.14, where it is gone).
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
