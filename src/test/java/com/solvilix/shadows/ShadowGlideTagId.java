package com.solvilix.shadows;

import com.bumptech.glide.request.target.ViewTarget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test side (robolectric.properties): Glide takes the id it keeps its requests under once a
 * process, before its first request, which the app's Application gives it
 * ({@code ImageLoader.cancelTag}). The tests boot an Application per test in one process, some of
 * them not the app's: here each boot sets the id as a new process would.
 */
@Implements(ViewTarget.class)
public class ShadowGlideTagId {

    @Implementation
    protected static void setTagId(int tagId) {
        ReflectionHelpers.setStaticField(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        ReflectionHelpers.setStaticField(ViewTarget.class, "tagId", tagId);
    }
}
