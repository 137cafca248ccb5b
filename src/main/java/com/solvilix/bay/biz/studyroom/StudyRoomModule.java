/*
 * Registers a new StudyRoomSdkImpl as the StudyRoomService implementation in the given registry,
 * and does nothing when the registry is null.
 */
package com.solvilix.bay.biz.studyroom;

import android.support.annotation.NonNull;

import com.solvilix.bay.lib.core.ComponentRegistry;
import com.solvilix.biz.studyroom.sdk.StudyRoomService;

public class StudyRoomModule {
    public void register(@NonNull ComponentRegistry registry) {
        if (registry != null) {
            registry.register(StudyRoomService.class, new StudyRoomSdkImpl());
        }
    }
}
