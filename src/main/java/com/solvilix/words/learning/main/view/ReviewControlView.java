/*
 * Declares controls that can be enabled or disabled and shown or hidden, with RefreshView as the
 * component type.
 */
package com.solvilix.words.learning.main.view;

import com.solvilix.biz.common.presenter.LoadingView2;
import com.solvilix.words.learning.main.contract.RefreshView;

/**
 * 复习控制视图
 */
public interface ReviewControlView extends LoadingView2<RefreshView> {

    void setEnabled(boolean enabled);

    void hideControls();

    void showControls();
}
