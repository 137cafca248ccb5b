/*
 * Events the discovery view sends to its presenter: load the next batch of tags, show the empty
 * state, or open a tag.
 */
package com.solvilix.bay.biz.studyroom.discovery.presenter.listener;

import com.solvilix.biz.studyroom.sdk.StudyRoomTag;
import com.solvilix.tools.mvp.Marker;

public interface DiscoveryPostsView extends Marker {

    void showLoading();

    void showEmpty();

    void showTag(StudyRoomTag tag);
}
