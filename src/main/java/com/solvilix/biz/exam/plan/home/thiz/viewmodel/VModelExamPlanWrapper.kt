package com.solvilix.biz.exam.plan.home.thiz.viewmodel

import com.solvilix.biz.exam.plan.common.api.model.CampDailyTaskWrapper
import com.solvilix.biz.exam.plan.common.api.model.CampUserPlan
import com.solvilix.biz.exam.plan.common.api.model.CheckInUserWrapper
import com.solvilix.biz.exam.plan.common.api.model.CheckinStatus
import com.solvilix.biz.exam.plan.common.api.model.NoticeWrapper
import com.solvilix.biz.exam.plan.common.api.model.TodayWordStatus

/**
 * Everything the plan home shows, from its six requests.
 */
data class VModelExamPlanWrapper(
    val userPlan: CampUserPlan,
    val dailyTaskWrapper: CampDailyTaskWrapper,
    val wordStatus: TodayWordStatus,
    val checkInStatus: CheckinStatus,
    val noticeWrapper: NoticeWrapper,
    val checkInUserWrapper: CheckInUserWrapper
)
