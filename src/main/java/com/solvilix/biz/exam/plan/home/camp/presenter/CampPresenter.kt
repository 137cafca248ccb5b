/*
 * Binds the camp view once with no-op event and failure listeners, then passes exam plan data
 * straight to it.
 */
package com.solvilix.biz.exam.plan.home.camp.presenter

import android.content.Context
import com.solvilix.biz.common.mvp3.SBMvpPresenter
import com.solvilix.biz.exam.plan.home.camp.model.CampModel
import com.solvilix.biz.exam.plan.home.camp.view.CampView
import com.solvilix.biz.exam.plan.home.thiz.viewmodel.VModelExamPlanWrapper
import com.solvilix.ui.cview.indicator.FailureHandler

class CampPresenter(context: Context) : SBMvpPresenter<CampModel, CampView>(), CampPresenterContract {

    /**
     * Set only in bindView, so calling showExamPlan before binding throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mView: CampView

    override fun bindView() {
        mView = getView(CampView::class.java).apply {
            setEventListener(EmptyCampEventListener())
            setFailureListener(EmptyIndicatorFailureListener)
        }
    }

    fun showExamPlan(examPlanWrapper: VModelExamPlanWrapper) {
        mView.showPlan(examPlanWrapper)
    }

    /**
     * Has no methods, so it only satisfies the view's listener type.
     */
    class EmptyCampEventListener : CampEventListener

    /**
     * Retry does nothing, so retries raised through this handler are ignored.
     */
    object EmptyIndicatorFailureListener : FailureHandler {
        override fun onRetry() {
        }
    }

    override fun onDestroy() {
    }
}
