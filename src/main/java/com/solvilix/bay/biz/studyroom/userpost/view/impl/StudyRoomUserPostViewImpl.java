/*
 * Wraps the activity's layout for the author-post screen. It finds the container in the
 * constructor, so the activity's content view must already be set. Added content fills that
 * container, and the empty state is built from a drawable and a string resource with an empty
 * third value.
 */
package com.solvilix.bay.biz.studyroom.userpost.view.impl;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solvilix.bay.biz.studyroom.StudyRoomResources;
import com.solvilix.bay.biz.studyroom.common.mvp.EmptyInfo;
import com.solvilix.bay.biz.studyroom.userpost.view.UserPostView;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.tools.mvp.Marker;

public class StudyRoomUserPostViewImpl extends SBMvpView<Marker> implements UserPostView {

    private RelativeLayout container;

    public StudyRoomUserPostViewImpl(Activity activity) {
        super(activity);
        // The cast requires the view with this id to be a RelativeLayout, and findViewById returns
        // null if the layout lacks the id.
        container = (RelativeLayout) activity.findViewById(StudyRoomResources.id.container);

    }

    @Override
    public void addContentView(View view) {
        // The inserted view is stretched to the full width and height of the container.
        container.addView(view , new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public EmptyInfo getEmptyState() {
        return new EmptyInfo(StudyRoomResources.drawable.biz_studyroom_icon_studyroom_no_post,getActivity().getString(StudyRoomResources.string.biz_studyroom_text_profile_user_post_no_content),"");
    }
}
