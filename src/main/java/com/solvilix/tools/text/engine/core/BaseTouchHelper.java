package com.solvilix.tools.text.engine.core;

import android.support.v7.widget.RecyclerView;

/**
 * Base of the touch handlers of a text list.
 */
public class BaseTouchHelper {

    protected RecyclerView recyclerView;

    public BaseTouchHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
