/*
 * Builds ExoPlayer data sources that read through a disk cache. The constructor makes one
 * SimpleCache over the given directory plus the file-reader and cache-sink factories. Every
 * createDataSource call then pairs a fresh upstream source with a fresh file reader and sink, and
 * all of them share that single cache.
 */
package com.solvilix.tools.media.cache;

import com.google.android.exoplayer2.upstream.DataSink;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSinkFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

/**
 * 带缓存功能的DataSource factory
 */

public class CachingDataSourceFactory implements DataSource.Factory {

    private final Cache cache;
    private final DataSource.Factory upstreamFactory;
    private final DataSource.Factory fileFactory;
    private final DataSink.Factory sinkFactory;
    private final int flags;

    public CachingDataSourceFactory(String cacheDir, DataSource.Factory upstreamFactory,
                                    int flags, long maxFileSize) {

        // NoOpCacheEvictor never removes entries, so the cache directory only grows as new content
        // is cached.
        this.cache = new SimpleCache(new File(cacheDir), new NoOpCacheEvictor());
        this.upstreamFactory = upstreamFactory;
        this.fileFactory = new FileDataSourceFactory();
        // The sink splits data being written to the cache into files of at most maxFileSize bytes
        // each.
        this.sinkFactory = new CacheDataSinkFactory(this.cache, maxFileSize);
        this.flags = flags;
    }

    @Override
    public DataSource createDataSource() {
        // The flags value is passed to CacheDataSource unchanged, and no event listener is
        // attached.
        return new CacheDataSource(cache, upstreamFactory.createDataSource(),
            fileFactory.createDataSource(), sinkFactory.createDataSink(), flags, null);
    }
}
