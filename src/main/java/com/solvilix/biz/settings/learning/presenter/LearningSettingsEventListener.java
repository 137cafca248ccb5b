package com.solvilix.biz.settings.learning.presenter;

import com.solvilix.tools.mvp.Marker;

/**
 * Callbacks the view uses to report setting changes and item clicks back to the presenter.
 */
public interface LearningSettingsEventListener extends Marker {

    /**
     * 当设置页设置发生变化, 如定义显示模式修改后, 模块应该
     * 更新相关数据
     */
    void onSettingsChanged();

    /**
     * 处理设置页 item 的点击
     * @param key item key
     * @return true: 已处理, false: 未处理
     */
    boolean handleAppletClick(String key);
}
