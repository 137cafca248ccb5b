/*
 * Thin follow-list view: the constructor looks up the container once, and setHeaderView adds each
 * given view to it at full size; it never calls its presenter.
 */
package com.solvilix.biz.studyroom.followlist.view.impl;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.solvilix.R2;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.bay.biz.studyroom.followlist.view.FollowListScreen;
import com.solvilix.tools.mvp.Marker;

public class StudyRoomFollowListViewImpl extends SBMvpView<Marker> implements FollowListScreen {

    private RelativeLayout container;

    public StudyRoomFollowListViewImpl(Activity activity) {
        super(activity);

        // Needs the activity's content view to be set first; the follow list activity calls
        // setContentView before creating this view.
        container = (RelativeLayout) activity.findViewById(R2.id.container);
    }

    @Override
    public void setHeaderView(View view) {
        // The attached list fills the container.
        container.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }
}
