/*
 * Hands out view-state instances by class. The five listed word-state classes get a fresh instance
 * on every call; any other class is created once through its no-argument constructor and shared
 * until clearCache runs. LearnManagerImpl clears it when a run is stopped.
 */
package com.solvilix.words.learning.study.manager;

import android.support.v4.util.ArrayMap;

import com.solvilix.words.learning.study.manager.source.word.state.ExploreState;
import com.solvilix.words.learning.study.manager.source.word.state.ListenTipState;
import com.solvilix.words.learning.study.manager.source.word.state.ReLearnState;
import com.solvilix.words.learning.study.manager.source.word.state.ReadTipState;
import com.solvilix.words.learning.study.manager.source.word.state.SpellTipState;

import java.util.Map;

public final class ViewStateCache {
    private static Map<Class<? extends IViewState>, IViewState> cache;

    static {
        cache = new ArrayMap<>();
    }

    @SuppressWarnings("unchecked")
    public static <T extends IViewState> T getViewState(Class<T> clazz) {
        T viewState = null;
        if (clazz == ReadTipState.class
                || clazz == ListenTipState.class
                || clazz == ExploreState.class
                || clazz == SpellTipState.class
                || clazz == ReLearnState.class) {
            try {
                viewState = clazz.newInstance();
            } catch (Exception e) {
                // For the five fresh classes the failure is wrapped with its cause; for cached
                // classes only the class name is reported.
                throw new RuntimeException(e);
            }

        } else {
            // The unchecked cast holds because each entry is stored under its own class.
            viewState = (T) cache.get(clazz);
            if (viewState == null) {
                try {
                    viewState = clazz.newInstance();
                    cache.put(clazz, viewState);
                } catch (Exception e) {
                    throw new RuntimeException("Illegal Class : " + clazz);
                }
            }
        }


        return viewState;
    }

    public static void clearCache() {
        cache.clear();
    }

}
