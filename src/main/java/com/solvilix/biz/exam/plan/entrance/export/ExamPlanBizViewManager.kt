/*
 * Creates exam-plan views by type string: the entrance type gives a new ExamPlanEntranceView on
 * each call, and any other type gives null.
 */
package com.solvilix.biz.exam.plan.entrance.export

import android.content.Context
import com.solvilix.bizframework.view.BizView
import com.solvilix.bizframework.view.BizViewManager

class ExamPlanBizViewManager : BizViewManager {

    override fun createView(
        context: Context,
        viewType: String
    ): BizView? {
        return when (viewType) {
            BIZ_VIEW_EXAM_PLAN_ENTRANCE -> ExamPlanEntranceView(context)
            else -> null
        }
    }

    companion object {
        private const val BIZ_VIEW_EXAM_PLAN_ENTRANCE = "BIZ_VIEW_EXAM_PLAN_ENTRANCE"
    }
}
