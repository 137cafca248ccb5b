package com.solvilix.biz.settings.learning.presenter;

import android.support.v4.util.ArrayMap;

import com.solvilix.biz.common.mvp3.PresenterContract;
import com.solvilix.biz.settings.learning.model.LearningSettingsModel;
import com.solvilix.biz.settings.learning.view.LearningSettingsView;

/**
 * 学习设置页
 */
public interface LearningSettingsPresenter extends
        PresenterContract<LearningSettingsModel, LearningSettingsView> {

    /**
     * @param modules 模块类型到 {@link LearningModule} 的映射
     */
    void setModules(ArrayMap<Integer, LearningModule> modules);

}
