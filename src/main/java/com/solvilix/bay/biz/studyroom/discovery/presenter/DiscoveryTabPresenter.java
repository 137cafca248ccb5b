/*
 * Presenter contract for the search screen, pairing the discovery model with the search view and
 * adding a refresh entry point.
 */
package com.solvilix.bay.biz.studyroom.discovery.presenter;

import com.solvilix.bay.biz.studyroom.discovery.model.StudyRoomDiscoveryModel;
import com.solvilix.bay.biz.studyroom.discovery.view.StudyRoomSearchView;
import com.solvilix.biz.common.mvp3.PresenterContract;

public interface DiscoveryTabPresenter extends PresenterContract<StudyRoomDiscoveryModel, StudyRoomSearchView> {

    void refresh();
}
