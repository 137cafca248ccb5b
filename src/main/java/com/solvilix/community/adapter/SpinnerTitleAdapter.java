/*
 * Backs a toolbar spinner with plain string titles, using the platform's stock spinner item and
 * dropdown layouts.
 */
package com.solvilix.community.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The titles of a toolbar spinner, one line each.
 */
public class SpinnerTitleAdapter extends ArrayAdapter<String> {

    public SpinnerTitleAdapter(Context context) {
        super(context, android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    public void setTitles(List<String> titles) {
        // Clearing first makes setTitles replace the titles; ToolbarSpinnerAdapter's addItem
        // appends instead.
        clear();
        addAll(titles);
    }
}
