// Stand-in for ExoPlayer 2.7's com.google.android.exoplayer2.source.ExtractorMediaSource (the 2.7-2.9 API the app calls; Maven Central only serves 2.14, where it is gone).
// It keeps the source's address, which the stand-in SimpleExoPlayer reads (uri(), the stand-in's own).
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource implements MediaSource {
    public interface EventListener {
    }

    private final Uri uri;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener, String customCacheKey) {
        this.uri = uri;
    }

    public Uri uri() {
        return uri;
    }
}
