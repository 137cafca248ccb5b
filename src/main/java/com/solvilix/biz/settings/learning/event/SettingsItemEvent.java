/*
 * Event carrying one SettingsGroup.SettingsItem whose state changed. LearningSettingsPresenterImpl
 * hands it to the view's updateItemState on the main thread.
 */
package com.solvilix.biz.settings.learning.event;

import com.solvilix.biz.common.BizCore;
import com.solvilix.biz.settings.learning.view.LearningSettingsView;

public class SettingsItemEvent extends BizCore {

    private LearningSettingsView.SettingsGroup.SettingsItem item;

    public SettingsItemEvent(LearningSettingsView.SettingsGroup.SettingsItem item) {
        this.item = item;
    }

    public LearningSettingsView.SettingsGroup.SettingsItem getItem() {
        return item;
    }
}
