/*
 * Abstract base activity for the learning settings screen. onCreate sets the layout, assembles a
 * LearningSettingsPresenterImpl from a view, a model and a host, and calls create. Only then does
 * it hand over the module map, which starts loading. Subclasses supply one module through
 * createModule, which createModules files under key 0. They can override createModules to register
 * several modules. onDestroy destroys the presenter.
 */
package com.solvilix.biz.settings.learning;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;

import com.solvilix.ResourceIds;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.settings.learning.model.LearningSettingsModelImpl;
import com.solvilix.biz.settings.learning.presenter.LearningModule;
import com.solvilix.biz.settings.learning.presenter.LearningSettingsPresenter;
import com.solvilix.biz.settings.learning.presenter.LearningSettingsPresenterImpl;
import com.solvilix.biz.settings.learning.view.LearningSettingsViewImpl;

public abstract class LearningSettingsActivity extends BizActivity {

    private LearningSettingsPresenterImpl presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.biz_activity_learning_settings);

        presenter = new LearningSettingsPresenterImpl();
        presenter.setView(new LearningSettingsViewImpl(this));
        presenter.setModel(new LearningSettingsModelImpl());
        presenter.setHost(initMvp());
        presenter.create();

        // Called last because setModules uses the presenter's view right away to start the
        // indicator, and its model to load data.
        presenter.setModules(createModules());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    protected ArrayMap<Integer, LearningModule> createModules() {
        ArrayMap<Integer, LearningModule> modules = new ArrayMap<>();
        // The key becomes the module type that the presenter passes to setTopLabel for this
        // group's heading.
        modules.put(0, createModule());
        return modules;
    }

    protected abstract LearningModule createModule();

}
