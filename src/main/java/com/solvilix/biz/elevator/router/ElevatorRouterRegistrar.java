/*
 * Registers an ElevatorRouter as the IntentFactory implementation in a ComponentRegistry. A null
 * registry makes the method return without registering anything.
 */
package com.solvilix.biz.elevator.router;

import android.support.annotation.NonNull;

import com.solvilix.bay.lib.core.ComponentRegistry;
import com.solvilix.biz.elevator.sdk.IntentFactory;

public class ElevatorRouterRegistrar {

    public void registerRouter(@NonNull ComponentRegistry registry) {
        if (registry == null) {
            return;
        }

        registry.register(IntentFactory.class, new ElevatorRouter());
    }
}
