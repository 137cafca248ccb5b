/*
 * Gives the learning-settings screen a SentenceSettingsProvider, built with this activity, as its
 * module, and calls the provider's detachActivity after the base class finishes onDestroy.
 */
package com.solvilix.sentence.activity;

import com.solvilix.biz.settings.learning.LearningSettingsActivity;
import com.solvilix.biz.settings.learning.presenter.LearningModule;
import com.solvilix.sentence.settings.SentenceSettingsProvider;

public class SentenceSettingsActivity extends LearningSettingsActivity {

    private SentenceSettingsProvider presenter = new SentenceSettingsProvider(this);

    @Override
    protected LearningModule createModule() {
        return presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachActivity();
    }

}
