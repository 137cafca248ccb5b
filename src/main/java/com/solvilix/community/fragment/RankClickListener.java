package com.solvilix.community.fragment;

import android.view.View;

/**
 * The group header's rank row. The tree holds no screen of the member ranking inside the group
 * for it to open, so a click does nothing.
 */
class RankClickListener implements View.OnClickListener {

    RankClickListener(GroupHeaderFragment fragment) {
    }

    @Override
    public void onClick(View v) {
    }
}
