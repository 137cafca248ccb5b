package com.solvilix.community.fragment;

import android.view.View;

/**
 * The group header's award row. The tree holds no screen of the group's awards for it to open, so a
 * click does nothing.
 */
class AwardClickListener implements View.OnClickListener {

    AwardClickListener(GroupHeaderFragment fragment) {
    }

    @Override
    public void onClick(View v) {
    }
}
