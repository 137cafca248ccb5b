/*
 * Tinker application entry that passes flag value 7 and the delegate class name, which
 * TinkerApplication loads by that string.
 */
package com.solvilix.sentence.common;

import com.tencent.tinker.loader.app.TinkerApplication;

public class SentenceApplication extends TinkerApplication {
    public SentenceApplication() {
        super(
                7,
                "com.solvilix.sentence.common.RealSentenceApplication"
        );
    }
}
