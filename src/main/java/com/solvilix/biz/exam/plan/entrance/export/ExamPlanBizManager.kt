/*
 * Entry point of the exam-plan business: it gives the framework its service and view managers and
 * builds a new one on each call.
 */
package com.solvilix.biz.exam.plan.entrance.export

import com.solvilix.bizframework.BizManager
import com.solvilix.bizframework.service.BizServiceManager

/**
 * 提供备考营业务的唯一manager
 */
class ExamPlanBizManager : BizManager {

    override fun getBizServiceManager(): BizServiceManager = ExamPlanBizServiceManager()

    override fun getBizViewManager() = ExamPlanBizViewManager()
}
