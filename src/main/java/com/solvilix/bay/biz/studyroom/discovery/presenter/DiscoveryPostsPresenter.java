/*
 * Presenter contract for the discovery screen, pairing the discovery model with its view and
 * adding refresh, which resets tag paging and reloads hot posts.
 */
package com.solvilix.bay.biz.studyroom.discovery.presenter;

import com.solvilix.bay.biz.studyroom.discovery.model.StudyRoomDiscoveryModel;
import com.solvilix.bay.biz.studyroom.discovery.view.StudyRoomDiscoveryView;
import com.solvilix.biz.common.mvp3.PresenterContract;

public interface DiscoveryPostsPresenter extends PresenterContract<StudyRoomDiscoveryModel, StudyRoomDiscoveryView> {

    void refresh();
}
