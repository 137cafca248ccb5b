/*
 * Presenter contract that ties UserListModel to UserListView and adds a refresh method.
 */
package com.solvilix.bay.biz.studyroom.common.mvp.user.presenter;

import com.solvilix.bay.biz.studyroom.common.mvp.user.model.UserListModel;
import com.solvilix.bay.biz.studyroom.common.mvp.user.view.UserListView;
import com.solvilix.biz.common.mvp3.PresenterContract;

public interface UserListPresenter extends PresenterContract<UserListModel, UserListView> {
    void refresh();
}
