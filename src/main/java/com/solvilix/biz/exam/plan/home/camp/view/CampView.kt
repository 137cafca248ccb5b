/*
 * Declares the camp screen's view contract, whose single operation renders a whole exam plan
 * wrapper in one call.
 */
package com.solvilix.biz.exam.plan.home.camp.view

import com.solvilix.biz.common.mvp3.SBMvpViewContract
import com.solvilix.biz.exam.plan.home.camp.presenter.CampEventListener
import com.solvilix.biz.exam.plan.home.thiz.viewmodel.VModelExamPlanWrapper

interface CampView : SBMvpViewContract<CampEventListener> {

    fun showPlan(examPlanWrapper: VModelExamPlanWrapper)

}
