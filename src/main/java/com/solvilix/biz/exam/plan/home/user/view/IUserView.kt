/*
 * View contract for the user section: it takes UserEventListener events and shows exam plan data.
 */
package com.solvilix.biz.exam.plan.home.user.view

import com.solvilix.biz.common.mvp3.SBMvpViewContract
import com.solvilix.biz.exam.plan.home.thiz.viewmodel.VModelExamPlanWrapper
import com.solvilix.biz.exam.plan.home.user.presenter.UserEventListener

interface IUserView: SBMvpViewContract<UserEventListener>{
    fun showExamPlan(examPlanData: VModelExamPlanWrapper)
}
