package com.solvilix.tools.text.engine.resource;

/** Resource ids of this part, each pointing into the app's one resource table (com.solvilix.R). */
public final class TextEngineIds {
    public static final int omni_text_item = com.solvilix.R.id.omni_text_item;
}
