package com.solvilix.community.adapter;

import android.content.Context;

/** The toolbar spinner's titles (SpinnerTitleAdapter), added one at a time. */
public class ToolbarSpinnerAdapter extends SpinnerTitleAdapter {

    public ToolbarSpinnerAdapter(Context context) {
        super(context);
    }

    public void addItem(String title) {
        add(title);
    }
}
