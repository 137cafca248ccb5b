/*
 * ARouter provider at "/exam/plan/launcher" that lets callers open ExamPlanHomeActivity for a
 * given plan id through the ExamPlanLauncher interface.
 */
package com.solvilix.biz.exam.plan.provider

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.solvilix.biz.exam.plan.home.thiz.ExamPlanHomeActivity
import com.solvilix.router.examplan.ExamPlanLauncher

@Route(path = "/exam/plan/launcher")
class ExamPlanLauncherImpl: ExamPlanLauncher {
    override fun init(context: Context) {

    }

    override fun startExamPlanHomeActivity(context: Context, planId: String) {
        // The plan id is passed unchanged to the activity's intent factory, then started from the
        // caller's context.
        context.startActivity(ExamPlanHomeActivity.newIntent(context, planId))
    }

}
