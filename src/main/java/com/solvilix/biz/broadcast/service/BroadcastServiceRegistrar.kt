/*
 * Registers a new BroadcastEntryImpl under the IntentFactory interface key in the given
 * ComponentRegistry.
 */
package com.solvilix.biz.broadcast.service

import com.solvilix.bay.lib.core.ComponentRegistry
import com.solvilix.biz.broadcast.sdk.IntentFactory

class BroadcastServiceRegistrar {
    fun register(service: ComponentRegistry) {
        service.register(IntentFactory::class.java, BroadcastEntryImpl())
    }
}
