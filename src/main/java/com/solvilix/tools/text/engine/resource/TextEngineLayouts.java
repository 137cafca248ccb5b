package com.solvilix.tools.text.engine.resource;

/** Resource ids of this part, each pointing into the app's one resource table (com.solvilix.R). */
public final class TextEngineLayouts {
    public static final int tools_text_engine_item = com.solvilix.R.layout.tools_text_engine_item;
}
