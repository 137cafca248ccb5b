/*
 * Defines the view contract for the learning settings screen, which a presenter drives while the
 * view reports clicks through LearningSettingsEventListener. The view renders items grouped by
 * section, sets section header labels, updates one item's state text and opens an applet's
 * settings page. SettingsGroup is the plain data carrier between the two.
 */
package com.solvilix.biz.settings.learning.view;

import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.biz.market.applet.sdk.Applet;
import com.solvilix.biz.settings.learning.presenter.LearningSettingsEventListener;

import java.util.ArrayList;
import java.util.List;

public interface LearningSettingsView extends SBMvpViewContract<LearningSettingsEventListener> {

    /**
     * 渲染设置项
     */
    void showSettings(SettingsGroup settingsItems);

    /**
     * 设置分组标题
     *
     * @param section 分组序号
     * @param label   标题
     */
    void setTopLabel(int section, String label);

    /**
     * 更新设置项内容
     */
    void updateItemState(SettingsGroup.SettingsItem item);

    /**
     * 跳转到小程序设置页面
     *
     * @param applet      applet model
     * @param forceUpdate 传给小程序设置页面的标志
     */
    void openAppletSettings(Applet applet, boolean forceUpdate);

    /**
     * A flat list in which each item's section field, not its position, decides where the view
     * places it.
     */
    class SettingsGroup {
        //分组
        public List<SettingsItem> items = new ArrayList<>();

        public static class SettingsItem {
            //设置项名称
            public String label;
            //设置项当前状态
            public String state;
            //key
            public String key;
            //所在分组
            public int section;

            public SettingsItem() {

            }

            /**
             * The key identifies the item later: the implementation tags each row with it and
             * matches on it in updateItemState.
             */
            public SettingsItem(String label, String state, String key, int section) {
                this.label = label;
                this.state = state;
                this.key = key;
                this.section = section;
            }
        }
    }
}
