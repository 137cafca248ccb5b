/*
 * Carries one audio path string, set in the constructor and read back through getPath.
 */
package com.solvilix.words.learning.study.presenter.action;

import com.solvilix.biz.common.BizCore;

public class SpellAudioAction extends BizCore {

    private String path;

    public SpellAudioAction(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
