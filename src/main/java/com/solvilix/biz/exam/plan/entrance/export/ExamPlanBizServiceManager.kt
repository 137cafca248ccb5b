/*
 * Creates exam-plan services by type string. Only the entrance type is recognised, and each
 * request builds a new ExamPlanEntranceService.
 */
package com.solvilix.biz.exam.plan.entrance.export

import android.content.Context
import com.solvilix.bizframework.service.BizService
import com.solvilix.bizframework.service.BizServiceManager

class ExamPlanBizServiceManager : BizServiceManager {

    override fun createService(
        context: Context,
        serviceType: String?
    ): BizService? {
        return when (serviceType) {
            // Any other type, null included, yields null, so callers must handle a missing
            // service.
            BIZ_SERVICE_EXAM_PLAN_ENTRANCE -> ExamPlanEntranceService(context)
            else -> null
        }
    }

    companion object {
        private const val BIZ_SERVICE_EXAM_PLAN_ENTRANCE = "BIZ_SERVICE_EXAM_PLAN_ENTRANCE"
    }

}
