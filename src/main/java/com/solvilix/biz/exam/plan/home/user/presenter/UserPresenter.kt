/*
 * Presenter for the user section that binds the view and passes exam plan data on to it. bindView
 * must run before updateExamPlan, because it sets the lateinit mView, and reading mView earlier
 * throws. At bind time it also gives the view an event listener and a failure handler whose retry
 * does nothing.
 */
package com.solvilix.biz.exam.plan.home.user.presenter

import android.content.Context
import com.solvilix.biz.common.mvp3.SBMvpPresenter
import com.solvilix.biz.exam.plan.home.thiz.viewmodel.VModelExamPlanWrapper
import com.solvilix.biz.exam.plan.home.user.model.UserModel
import com.solvilix.biz.exam.plan.home.user.view.IUserView
import com.solvilix.ui.cview.indicator.FailureHandler

class UserPresenter(context: Context) : SBMvpPresenter<UserModel, IUserView>(), UserPresenterContract {

    /**
     * 视图强引用
     */
    private lateinit var mView: IUserView

    override fun bindView() {
        mView = getView(IUserView::class.java).apply {
            this.setEventListener(NoOpUserEventListener())
            this.setFailureListener(NoOpIndicatorListener())
        }
    }

    /**
     * Passes the whole wrapper through unchanged; the view picks out the parts it needs.
     */
    fun updateExamPlan(examPlanData: VModelExamPlanWrapper) {
        mView.showExamPlan(examPlanData)
    }

    override fun onDestroy() {}

    class NoOpUserEventListener() : UserEventListener

    class NoOpIndicatorListener() : FailureHandler {

        override fun onRetry() {}
    }
}
