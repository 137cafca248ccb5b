package com.solvilix.biz.course.common.event

import com.solvilix.biz.common.BizCore

/**
 * 更新课程进度
 */
data class UpdateLearnStatusEvent(val sectionId: String, val position: Int) : BizCore()
