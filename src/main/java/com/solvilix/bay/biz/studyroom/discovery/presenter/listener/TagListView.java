/*
 * Event the recommended-tag list view sends to its presenter when a tag is chosen.
 */
package com.solvilix.bay.biz.studyroom.discovery.presenter.listener;

import com.solvilix.biz.studyroom.sdk.StudyRoomTag;
import com.solvilix.tools.mvp.Marker;

public interface TagListView extends Marker {

    void showTag(StudyRoomTag tag);
}
