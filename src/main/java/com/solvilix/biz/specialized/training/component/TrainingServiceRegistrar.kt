/*
 * Wires the training feature into a ComponentRegistry so that lookups by TrainingLauncher resolve
 * to DefaultTrainingLauncher.
 */
package com.solvilix.biz.specialized.training.component

import com.solvilix.bay.lib.core.ComponentRegistry
import com.solvilix.biz.specialized.training.launcher.TrainingLauncher

class TrainingServiceRegistrar {
    /**
     * Registers a new DefaultTrainingLauncher each time this method is called.
     */
    fun register(service: ComponentRegistry) {
        service.register(TrainingLauncher::class.java, DefaultTrainingLauncher())
    }
}
