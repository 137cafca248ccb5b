/*
 * Contract for writing, clearing and reading a single boolean easy-remember flag.
 */
package com.solvilix.words.learning.main.model;

import com.solvilix.biz.common.presenter.BasePresenter;

public interface EasyRememberSettings extends BasePresenter{
    void setEasyRemember(boolean enable);

    void disableEasyRemember();

    boolean isEasyRemember();
}
