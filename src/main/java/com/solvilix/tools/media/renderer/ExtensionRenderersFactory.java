package com.solvilix.tools.media.renderer;

import android.content.Context;

import com.google.android.exoplayer2.DefaultRenderersFactory;

/**
 * Renderers for VideoPlayer, built with the extension mode it resolves (2, or 4 for the compat player).
 */
public class ExtensionRenderersFactory extends DefaultRenderersFactory {

    public ExtensionRenderersFactory(Context context, int extensionMode) {
        super(context, extensionMode);
    }
}
