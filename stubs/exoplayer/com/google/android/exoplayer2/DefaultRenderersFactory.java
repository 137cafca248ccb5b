// Stand-in for ExoPlayer 2.7's com.google.android.exoplayer2.DefaultRenderersFactory (the 2.7-2.9 API the app calls; Maven Central only serves 2.14, where it is gone).
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory implements RenderersFactory {
    public static final int EXTENSION_RENDERER_MODE_OFF = 0;
    public static final int EXTENSION_RENDERER_MODE_ON = 1;
    public static final int EXTENSION_RENDERER_MODE_PREFER = 2;

    public DefaultRenderersFactory(Context context, int extensionRendererMode) {}
}
