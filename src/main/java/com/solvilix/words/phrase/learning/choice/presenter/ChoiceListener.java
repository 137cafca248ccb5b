package com.solvilix.words.phrase.learning.choice.presenter;

import com.solvilix.tools.mvp.Marker;

/**
 * Set on the choice view by the presenter. The view ignores every click after the first until the
 * next question is shown.
 */
public interface ChoiceListener extends Marker {

    /**
     * 用户选择了答案项
     * @param index 1-5, 1-4 具体答案, 5 「还没记住」
     * @param isRight 用户选择是否正确
     */
    void onOptionSelected(int index, boolean isRight);
}
