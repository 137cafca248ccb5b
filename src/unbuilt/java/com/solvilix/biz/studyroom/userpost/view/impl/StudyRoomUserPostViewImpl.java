/*
 * Supplies the user-post screen's container, which fills with any content view the presenter adds,
 * and the no-post empty state.
 */
package com.solvilix.biz.studyroom.userpost.view.impl;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solvilix.R;
import com.solvilix.base.mvp3.MvpPresenter;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.studyroom.common.mvp.EmptyState;
import com.solvilix.biz.studyroom.userpost.view.UserPostView;

/**
 * 用户文章页
 */
public class StudyRoomUserPostViewImpl extends SBMvpView<MvpPresenter> implements UserPostView {

    private RelativeLayout container;

    public StudyRoomUserPostViewImpl(Activity activity) {
        super(activity);
        container = (RelativeLayout) activity.findViewById(R.id.container);
    }

    @Override
    public void addContentView(View view) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(view, layoutParams);
    }

    @Override
    public EmptyState getEmptyState() {
        // Empty state built from the no-post icon, the no-content string and an empty third value.
        return new EmptyState(R.drawable.biz_icon_studyroom_no_post,
                getActivity().getString(R.string.biz_text_profile_user_post_no_content),
                "");
    }
}
