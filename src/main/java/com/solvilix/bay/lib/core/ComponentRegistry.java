/*
 * Declares one operation that files a component under a class key.
 */
package com.solvilix.bay.lib.core;

import android.support.annotation.NonNull;

/**
 * Service的注册器。
 */
public interface ComponentRegistry {

    void register(@NonNull Class<?> cls, @NonNull Object component);

}
