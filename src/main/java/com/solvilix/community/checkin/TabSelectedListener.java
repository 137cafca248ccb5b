/*
 * Keeps the check-in list in step with its toolbar spinner: picking a title stores that tab's type
 * as selectedTab and asks the activity to show it.
 */
package com.solvilix.community.checkin;

import android.view.View;
import android.widget.AdapterView;

import com.solvilix.community.adapter.ToolbarSpinnerAdapter;

/** The check-in list's spinner: the chosen title's tab becomes the selected one and is shown. */
class TabSelectedListener implements AdapterView.OnItemSelectedListener {

    private final CheckinListActivity activity;
    private final ToolbarSpinnerAdapter adapter;

    TabSelectedListener(CheckinListActivity activity, ToolbarSpinnerAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position indexes tabItems directly, so the spinner's titles must be in the same order as
        // tabItems.
        activity.selectedTab = activity.tabItems.get(position).type;
        activity.showTab(activity.selectedTab);
    }

    /**
     * Nothing is done when the selection is cleared, so the last tab stays shown.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
