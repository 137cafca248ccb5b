/*
 * Presenter contract for the recommended-tag list screen; refresh is its only addition to the base
 * model and view pairing.
 */
package com.solvilix.bay.biz.studyroom.discovery.presenter;

import com.solvilix.bay.biz.studyroom.discovery.model.StudyRoomDiscoveryModel;
import com.solvilix.bay.biz.studyroom.discovery.view.StudyRoomTagTopicListView;
import com.solvilix.biz.common.mvp3.PresenterContract;

public interface TagListPresenter extends PresenterContract<StudyRoomDiscoveryModel, StudyRoomTagTopicListView> {

    void refresh();
}
