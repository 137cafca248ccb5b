/*
 * Gives the biz framework this module's view and service managers. Each getter builds a new
 * manager, so calls share no state.
 */
package com.solvilix.words.export;

import android.support.annotation.Keep;

import com.solvilix.bizframework.BizManager;
import com.solvilix.bizframework.service.BizServiceManager;
import com.solvilix.bizframework.view.BizViewManager;

@Keep
public class WordsBizManager implements BizManager {
    @Override
    public BizViewManager getBizViewManager() {
        return new WordsBizViewManager();
    }

    @Override
    public BizServiceManager getBizServiceManager() {
        return new WordsBizServiceManager();
    }
}
