/*
 * Declares a switch that can be shown or hidden and can save its tab state, with ViewProvider as
 * its component type.
 */
package com.solvilix.words.learning.main.view;

import com.solvilix.biz.common.presenter.LoadingView2;
import com.solvilix.words.learning.main.contract.ViewProvider;

/**
 * 背诵释义例句视图开关
 *
 */
public interface SwitchView extends LoadingView2<ViewProvider> {

    void setVisible(boolean visible);

    void saveTabState();
}
