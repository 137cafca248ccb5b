/*
 * Presenter contract for the academy tab, bound to UserMvpModel and AcademyView. It adds one call
 * that hands a ReactManager to the view.
 */
package com.solvilix.biz.app.sdk.home.academy.presenter;

import com.solvilix.biz.app.sdk.home.academy.view.AcademyView;
import com.solvilix.biz.common.mvp3.PresenterContract;
import com.solvilix.biz.common.mvp3.UserMvpModel;
import com.solvilix.lib.rn.ReactManager;

public interface AcademyPresenter extends PresenterContract<UserMvpModel, AcademyView> {

    void showReactPage(ReactManager reactManager);
}
