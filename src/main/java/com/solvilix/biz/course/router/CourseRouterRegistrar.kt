/*
 * Registers a new CourseRouterImpl as the CourseIntentFactory service in the ComponentRegistry
 * passed to registerService.
 */
package com.solvilix.biz.course.router

import com.solvilix.bay.lib.core.ComponentRegistry
import com.solvilix.biz.course.intent.CourseIntentFactory

class CourseRouterRegistrar {
    fun registerService(service: ComponentRegistry) {
        service.register(CourseIntentFactory::class.java, CourseRouterImpl())
    }
}
