// Stand-in for ExoPlayer 2.7's com.google.android.exoplayer2.upstream.DefaultDataSourceFactory (the 2.7-2.9 API the app calls; Maven Central only serves 2.14, where it is gone).
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    public DefaultDataSourceFactory(Context context, String userAgent, TransferListener<? super DataSource> listener) {}

    @Override
    public DataSource createDataSource() {
        return new FileDataSource();
    }
}
