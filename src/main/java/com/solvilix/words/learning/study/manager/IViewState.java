package com.solvilix.words.learning.study.manager;

import android.os.Bundle;
import android.support.annotation.Nullable;

import java.io.Serializable;

/**
 * View展示状态的抽象，只用来维护View层的状态，比如Normal Mode 和 Spell Mode
 *
 * 注意，View展示状态的改变必须基于具体的UIAction，不能无理由的改变。
 *
 * @see LearnController#handleUIAction(UIAction)
 * @see UIAction#CHANGE_TO_READ
 * @see UIAction#CHANGE_TO_LISTEN
 */
public interface IViewState extends Serializable {

    /**
     * May be null when the state carries no extras.
     */
    @Nullable
    Bundle getExtra();

    /**
     * 检查当前的View状态是否支持响应这个Action
     */
    void checkSupport(UIAction action);
}
