/*
 * Maps a source's exact runtime class to its LearnComponents, creating one strategy per class on
 * the first request and reusing it afterwards. Only WordSource and WordGroupSource are known; any
 * other class, including subclasses of these two, throws IllegalArgumentException.
 */
package com.solvilix.words.learning.study.manager;

import com.solvilix.words.learning.study.manager.source.group.WordGroupSourceStrategy;
import com.solvilix.words.learning.study.manager.source.group.WordGroupSource;
import com.solvilix.words.learning.study.manager.source.word.WordSourceStrategy;
import com.solvilix.words.learning.study.manager.source.word.WordSource;

import java.util.HashMap;
import java.util.Map;

public final class SourceHandlerFactory {
    private static Map<Class<? extends ISource>, LearnComponents> handlers;

    static {
        handlers = new HashMap<>();
    }

    public static LearnComponents getHandler(ISource source) {
        LearnComponents handler = handlers.get(source.getClass());
        // A failing createHandler throws before the put, so unknown classes are never cached.
        if (handler == null) {
            handler = createHandler(source.getClass());
            handlers.put(source.getClass(), handler);
        }
        return handler;
    }

    private static LearnComponents createHandler(Class<? extends ISource> clazz) {
        if (clazz == WordSource.class) {
            return new WordSourceStrategy();
        } else if (clazz == WordGroupSource.class) {
            return new WordGroupSourceStrategy();
        } else {
            throw new IllegalArgumentException();
        }
    }
}
