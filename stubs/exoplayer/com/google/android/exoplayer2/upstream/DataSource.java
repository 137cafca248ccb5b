// Stand-in for ExoPlayer 2.7's com.google.android.exoplayer2.upstream.DataSource (the 2.7-2.9 API the app calls; Maven Central only serves 2.14, where it is gone).
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
        DataSource createDataSource();
    }
}
