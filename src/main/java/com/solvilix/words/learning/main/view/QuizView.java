/*
 * Declares a view whose only own operation is showing or hiding itself; QuizViewImpl implements
 * it.
 */
package com.solvilix.words.learning.main.view;

import com.solvilix.base.mvp.Component;
import com.solvilix.biz.common.presenter.LoadingView2;

public interface QuizView extends LoadingView2<Component> {
    void setVisible(boolean visible);
}
