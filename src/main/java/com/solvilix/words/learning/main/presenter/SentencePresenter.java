/*
 * Shows a word's description, cover URL and first pronunciation and word ids in a TranslationView,
 * together with the stored easy-remember setting, and handles the view's refresh callback as an
 * "easy" action. That action shows a toast, posts a new QuizOptions on the event bus, saves the
 * view's checkbox state into the model and hides the view. onStart must run before showWord,
 * because the view is resolved there.
 */
package com.solvilix.words.learning.main.presenter;

import com.solvilix.biz.common.presenter.AbstractView;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.words.common.model.StudyPlanConfig;
import com.solvilix.words.learning.main.callback.RefreshCallback;
import com.solvilix.words.learning.main.items.QuizOptions;
import com.solvilix.words.learning.main.model.DefaultEasyRememberSettings;
import com.solvilix.words.learning.main.model.EasyRememberSettings;
import com.solvilix.words.learning.main.view2.WordListView;
import com.solvilix.words.learning.main.view.TranslationView;

public class SentencePresenter extends AbstractView<EasyRememberSettings> implements WordListView {

    private TranslationView view;

    @Override
    protected EasyRememberSettings createModel() {
        return new DefaultEasyRememberSettings();
    }

    @Override
    protected void onStart() {
        this.view = getPlugin(TranslationView.class);
        this.view.setComponent(new RefreshCallback() {
            @Override
            public void refresh() {
                onEasy();
            }
        });
    }

    @Override
    protected void onDestroy() {
        this.view = null;
    }

    @Override
    public void showWord(StudyPlanConfig info) {
        if (info == null) {
            return;
        }

        String description = info.getDescription();
        String coverUrl = info.getCoverUrl();
        // Empty id lists fall back to empty strings; for example, no pronunciation ids gives a
        // primaryId of "".
        String primaryId = info.getPronunciationIds().isEmpty() ? "" : info.getPronunciationIds().get(0);
        String secondaryId = info.getWordIds().isEmpty() ? "" : info.getWordIds().get(0);
        view.setContent(description, coverUrl, primaryId, secondaryId);
        view.setEasyRemember(getModel().isEasyRemember());
    }

    private void onEasy() {
        view.showToast("太简单了");

        QuizOptions options = new QuizOptions();
        // Posts a fresh QuizOptions with default content for event-bus subscribers.
        EventBusUtils.post(options);

        // Apply familiarity
        applyFamiliarity();

        view.hide();
    }

    public void applyFamiliarity() {
        // A checked box stores easy-remember as true; an unchecked one calls disableEasyRemember
        // instead of storing false.
        if (view.isChecked()) {
            getModel().setEasyRemember(true);
        } else {
            getModel().disableEasyRemember();
        }
    }
}
