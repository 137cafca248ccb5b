/*
 * Learning-settings screen that uses the words provider as its main module and maps both the words
 * and sentence providers as modules. It detaches both providers when destroyed.
 */
package com.solvilix.words.setting.learning;

import android.support.v4.util.ArrayMap;

import com.solvilix.biz.settings.learning.LearningSettingsActivity;
import com.solvilix.biz.settings.learning.presenter.LearningModule;
import com.solvilix.sentence.settings.SentenceSettingsProvider;

public class WordsLearningSettingsActivity extends LearningSettingsActivity {

    /**
     * Built during field initialisation with this activity. The words provider registers for
     * events in its constructor, so it is subscribed from construction until onDestroy.
     */
    private WordsLearningSettingsProvider wordsProvider = new WordsLearningSettingsProvider(this);
    private SentenceSettingsProvider sentenceProvider = new SentenceSettingsProvider(this);

    @Override
    protected LearningModule createModule() {
        return wordsProvider;
    }

    @Override
    protected ArrayMap<Integer, LearningModule> createModules() {
        ArrayMap<Integer, LearningModule> modules = new ArrayMap<>();
        modules.put(0, wordsProvider);
        modules.put(2, sentenceProvider);
        return modules;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release unregisters the words provider from the event bus and drops its activity
        // reference, so later events and row clicks no longer start screens from this activity.
        wordsProvider.release();
        sentenceProvider.detachActivity();
    }
}
