// Stand-in for ExoPlayer 2.7's com.google.android.exoplayer2.upstream.cache.CacheDataSource (the 2.7-2.9 API the app calls; Maven Central only serves 2.14, where it is gone).
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSink;
import com.google.android.exoplayer2.upstream.DataSource;

public final class CacheDataSource implements DataSource {
    public interface EventListener {
    }

    public CacheDataSource(Cache cache, DataSource upstream, DataSource cacheReadDataSource,
                           DataSink cacheWriteDataSink, int flags, EventListener eventListener) {}
}
