/*
 * Turns a list of learning records into summary rows for WordListView, and forwards the view's
 * selections to an ItemSelectListener. Each row's texts come from the record's StudyPlanConfig,
 * and the rows are passed to the view together with isReviewMode, which is read from the settings.
 */
package com.solvilix.words.learning.main.presenter;

import com.solvilix.base.mvp.Releasable;
import com.solvilix.biz.common.presenter.AbstractView;
import com.solvilix.words.common.model.LearningRecord;
import com.solvilix.words.common.model.StudyPlanConfig;
import com.solvilix.words.learning.main.model.LearningSettings;
import com.solvilix.words.learning.main.model.impl.LearningSettingsImpl;
import com.solvilix.words.learning.main.view2.WordSelectView;
import com.solvilix.words.learning.main.contract.ScoreView;
import com.solvilix.words.learning.main.view.WordListView;
import com.solvilix.words.learning.main.view.impl.SummaryListView;

import java.util.ArrayList;
import java.util.List;

public class WordListPresenter extends AbstractView<Releasable> implements WordSelectView {

    private WordListView wordListView;
    private ItemSelectListener listener;

    @Override
    protected Releasable createModel() {
        return createSettings();
    }

    protected LearningSettings createSettings() {
        return new LearningSettingsImpl();
    }

    @Override
    protected void onStart() {
        wordListView = getPlugin(WordListView.class);
        wordListView.setComponent(new ScoreView() {
            @Override
            public void setScore(int score) {
                // Negative scores, and selections made while no listener is set, are dropped.
                if (score >= 0 && listener != null) {
                    listener.onItemSelected(score);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        wordListView = null;
    }

    @Override
    public void showWordList(List<LearningRecord> records) {
        // Null or empty input leaves the current list untouched.
        if (records == null || records.isEmpty()) {
            return;
        }
        List<SummaryListView.SummaryItem> items = new ArrayList<>();
        SummaryListView.SummaryItem item;
        for (LearningRecord record : records) {
            // Every record must have a bundle and a config, since both are dereferenced here.
            StudyPlanConfig config = record.getBundle().getConfig();
            String word = config.getDescription();
            String cnen = "";
            String en = "";
            // Definition and example are taken at updatedAt cast to int, and each stays empty if
            // its list is null or too short; for example, updatedAt 2 with two definitions gives
            // an empty definition. Pronunciation and word use the first id of their lists.
            int position = (int) config.getUpdatedAt();
            if (config.getDefinitionIds() != null && position < config.getDefinitionIds().size()) {
                cnen = config.getDefinitionIds().get(position);
            }
            if (config.getExampleIds() != null && position < config.getExampleIds().size()) {
                en = config.getExampleIds().get(position);
            }
            String pron = "";
            if (config.getPronunciationIds() != null && !config.getPronunciationIds().isEmpty()) {
                pron = config.getPronunciationIds().get(0);
            }
            String cn = "";
            if (config.getWordIds() != null && !config.getWordIds().isEmpty()) {
                cn = config.getWordIds().get(0);
            }
            // A row is active when the record has no options or its stage is 3.
            boolean active = record == null || record.getOptions() == null || record.getOptions().getDailyLimit() == 3;
            item = new SummaryListView.SummaryItem(word, cnen, en, pron, cn, active);
            items.add(item);
        }
        // Rows are shown only while the view is alive; after onDestroy they are built and
        // discarded.
        if (wordListView != null) {
            wordListView.showSummaries(items, isReviewMode());
        }
    }

    private boolean isReviewMode() {
        LearningSettings settings = (LearningSettings) getModel();
        int reviewCount = settings.getReviewCount();
        // Review counts 1 and 2 count as review mode.
        return reviewCount == 2 || reviewCount == 1;
    }

    @Override
    public void setItemSelectListener(ItemSelectListener listener) {
        this.listener = listener;
    }
}
