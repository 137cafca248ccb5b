// Stand-in for ExoPlayer 2.7's com.google.android.exoplayer2.upstream.cache.CacheDataSink (the 2.7-2.9 API the app calls; Maven Central only serves 2.14, where it is gone).
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSink;

public final class CacheDataSink implements DataSink {
    public CacheDataSink(Cache cache, long maxCacheFileSize) {}
}
