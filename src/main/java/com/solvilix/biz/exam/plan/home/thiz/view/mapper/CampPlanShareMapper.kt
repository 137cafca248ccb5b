package com.solvilix.biz.exam.plan.home.thiz.view.mapper

import com.solvilix.biz.exam.plan.common.api.model.CampUserPlan
import com.solvilix.biz.exam.plan.common.api.model.HomepageShareObject

object CampPlanShareMapper {

    /** The home's share entry is the plan's own homepage share. */
    fun toShareModel(userPlan: CampUserPlan): HomepageShareObject = userPlan.homepageShareObject
}
