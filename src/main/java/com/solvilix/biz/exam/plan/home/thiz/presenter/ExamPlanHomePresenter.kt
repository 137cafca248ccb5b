/*
 * Declares the presenter contract for the exam plan home page, adding a call that loads one plan
 * by id.
 */
package com.solvilix.biz.exam.plan.home.thiz.presenter

import com.solvilix.biz.common.mvp3.PresenterContract
import com.solvilix.biz.exam.plan.home.thiz.model.ExamPlanHomeModel
import com.solvilix.biz.exam.plan.home.thiz.view.ExamPlanHomeView

interface ExamPlanHomePresenter : PresenterContract<ExamPlanHomeModel, ExamPlanHomeView> {
    fun loadPlan(planId: String)
}
