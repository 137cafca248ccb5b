/*
 * Tinker bootstrap that passes flag value 7 and the RealWordsApplication class name to
 * TinkerApplication.
 */
package com.solvilix.words.common;

import com.tencent.tinker.loader.app.TinkerApplication;

public class WordsApplication extends TinkerApplication {

    public WordsApplication() {
        super(7, "com.solvilix.words.common.RealWordsApplication");
    }
}
