/*
 * Marker type for the home presenter; it adds nothing beyond PresenterContract.
 */
package com.solvilix.bay.biz.studyroom.home.presenter;

import com.solvilix.biz.common.mvp3.PresenterContract;

public interface StudyRoomHomePresenter extends PresenterContract {}
