/*
 * Chooses the data source factory once, in the constructor, from the URL's scheme and the cache
 * directory. http and https URLs with a non-empty cache directory get the default factory wrapped
 * in CachingDataSourceFactory. Any other scheme, or an empty directory, uses the default factory
 * directly. createDataSource only delegates to the chosen factory.
 */
package com.solvilix.tools.media.cache;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.solvilix.tools.media.log.MediaLog;

/**
 * 条件缓存
 */

public class ConditionalCacheDataSourceFactory implements DataSource.Factory {

    private DataSource.Factory factory;

    public ConditionalCacheDataSourceFactory(@NonNull Context context, @NonNull String userAgent,
                                             @NonNull TransferListener<? super DataSource> listener,
                                             @NonNull String cacheDir,
                                             @NonNull String url) {
        factory = new DefaultDataSourceFactory(context, userAgent, listener);

        // getScheme returns null for a URL with no scheme, and TextUtils.equals then fails both
        // tests, so such a URL is not cached.
        String scheme = Uri.parse(url).getScheme();
        if ((TextUtils.equals(scheme, "http") || TextUtils.equals(scheme, "https"))
            && !TextUtils.isEmpty(cacheDir)) {
            MediaLog.info("enable cache: " + cacheDir);
            // The 2 * 1024 * 1024 argument caps each cache file at 2,097,152 bytes. Each instance
            // built on this path opens its own SimpleCache over cacheDir.
            factory = new CachingDataSourceFactory(cacheDir, factory, 7, 2 * 1024 * 1024);
        }
    }

    @Override
    public DataSource createDataSource() {
        return factory.createDataSource();
    }
}
