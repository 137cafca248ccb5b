package com.solvilix.biz.settings.learning.presenter;

import com.solvilix.biz.settings.learning.view.LearningSettingsView.SettingsGroup;

import java.util.List;

import rx.Observable;

/**
 * 设置页功能模块
 * 模块定义了若干 {@link com.solvilix.biz.market.applet.sdk.Applet} item
 */
public interface LearningModule {

    /**
     * 加载模块 item(s) 详情
     */
    Observable<SettingsGroup.SettingsItem> loadItems();

    /**
     * 模块属性: 关联的 {@link com.solvilix.biz.market.applet.sdk.Applet}
     * 设置页支持指定一个列表的 applet item
     */
    List<String> getSupportedApplets();

    /**
     * 模块属性: 显示名称
     */
    String getTitle();

    /**
     * 模块策略: 提供了刷新方法, 更新模块相关数据
     * 由设置页设置数据变化触发
     */
    void onRefresh();

    /**
     * 模块策略: 处理设置页中未找到对应 applet 的 item 点击
     * 输入: item key
     */
    boolean isEnabled(String key);
}
