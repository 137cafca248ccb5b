package com.solvilix.words;

import android.content.Context;

import com.solvilix.base.android.AppContextHolder;

/**
 * The older name under which words code reaches the application context.
 */
public class AppInitializer {

    public static Context getContext() {
        return AppContextHolder.getContext();
    }
}
