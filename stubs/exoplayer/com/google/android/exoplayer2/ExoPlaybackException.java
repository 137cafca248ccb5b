// Stand-in for ExoPlayer 2.7's com.google.android.exoplayer2.ExoPlaybackException (the 2.7-2.9 API the app calls; Maven Central only serves 2.14, where it is gone).
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {
    /** A source that could not be read: the data source's exception is the cause. */
    ExoPlaybackException(IOException cause) {
        super(cause);
    }
}
