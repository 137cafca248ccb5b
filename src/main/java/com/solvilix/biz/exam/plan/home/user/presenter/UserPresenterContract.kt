/*
 * Presenter contract that pairs UserModel with IUserView, so UserPresenter is typed against both.
 */
package com.solvilix.biz.exam.plan.home.user.presenter

import com.solvilix.biz.common.mvp3.PresenterContract
import com.solvilix.biz.exam.plan.home.user.model.UserModel
import com.solvilix.biz.exam.plan.home.user.view.IUserView

interface UserPresenterContract : PresenterContract<UserModel, IUserView>
