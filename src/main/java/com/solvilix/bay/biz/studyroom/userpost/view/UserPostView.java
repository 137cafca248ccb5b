/*
 * View contract for the author-post screen: it hosts an inserted content view and supplies the
 * icon and text to show when the author has no posts.
 */
package com.solvilix.bay.biz.studyroom.userpost.view;

import android.view.View;

import com.solvilix.bay.biz.studyroom.common.mvp.EmptyInfo;
import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.tools.mvp.Marker;

public interface UserPostView extends SBMvpViewContract<Marker> {
    void addContentView(View view);

    EmptyInfo getEmptyState();

}
