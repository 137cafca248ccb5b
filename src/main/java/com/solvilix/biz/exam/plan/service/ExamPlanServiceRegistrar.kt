/*
 * Makes ExamPlanNavigatorImpl available to other modules by registering a new instance under the
 * ExamPlanNavigator interface.
 */
package com.solvilix.biz.exam.plan.service

import com.solvilix.bay.lib.core.ComponentRegistry
import com.solvilix.biz.exam.plan.sdk.ExamPlanNavigator

class ExamPlanServiceRegistrar {
    fun register(service: ComponentRegistry) {
        service.register(
                ExamPlanNavigator::class.java,
                ExamPlanNavigatorImpl()
        )
    }
}
