// Stand-in for ExoPlayer 2.7's com.google.android.exoplayer2.upstream.cache.SimpleCache (the 2.7-2.9 API the app calls; Maven Central only serves 2.14, where it is gone).
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public final class SimpleCache implements Cache {
    public SimpleCache(File cacheDir, CacheEvictor evictor) {}
}
