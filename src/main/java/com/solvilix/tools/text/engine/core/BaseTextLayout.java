package com.solvilix.tools.text.engine.core;

import android.content.Context;

import com.solvilix.tools.text.engine.layout.Box;

/**
 * Base of the text layouts; createLayout makes each new box (line) of a paragraph.
 */
public abstract class BaseTextLayout {

    protected Context context;

    public BaseTextLayout(Context context) {
        this.context = context;
    }

    protected abstract Box createLayout();
}
