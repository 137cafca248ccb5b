/*
 * Presenter for a learning screen that hosts a word list inside a switchable container and passes
 * the user's picks to a callback. onStart gets the SwitchView plugin and gives it a ViewProvider
 * whose slot 0 is the word list's root view. It then creates the select controller, attaches the
 * WordListView plugin, starts the controller and registers itself for selections. Before onStart,
 * showWords and setLoading do nothing because their fields are still null.
 */
package com.solvilix.words.learning.main.presenter;

import android.view.View;

import com.solvilix.base.mvp.Releasable;
import com.solvilix.biz.common.presenter.AbstractView;
import com.solvilix.words.common.model.LearningRecord;
import com.solvilix.words.learning.main.model.LearningSettings;
import com.solvilix.words.learning.main.model.impl.LearningSettingsImpl;
import com.solvilix.words.learning.main.view2.LearningFinishView;
import com.solvilix.words.learning.main.view2.WordSelectView;
import com.solvilix.words.learning.main.contract.ViewProvider;
import com.solvilix.words.learning.main.view.SwitchView;
import com.solvilix.words.learning.main.view.WordListView;

import java.util.List;

public class LearningPresenter2 extends AbstractView<Releasable> implements WordSelectView.ItemSelectListener,
        LearningFinishView {

    private SwitchView learningView;

    private WordSelectView controller;
    private WordListView cardView;

    private LearningCallback listener;

    /**
     * The model comes from createModel6, which builds a new LearningSettingsImpl; subclasses can
     * override createModel6 to supply other settings.
     */
    @Override
    protected Releasable createModel() {
        return createModel6();
    }

    protected LearningSettings createModel6() {
        return new LearningSettingsImpl();
    }

    @Override
    protected void onStart() {
        learningView = getPlugin(SwitchView.class);
        learningView.setComponent(new ViewProvider() {

            @Override
            public View getView(int which) {
                View ret = null;
                switch (which) {
                    case 0:
                        ret = cardView != null ? cardView.getRootView() : null;
                        break;

                    default:
                        break;
                }
                return ret;
            }

            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onRecognize();
                }
            }

        });

        controller = new WordListPresenter();
        // cardView is assigned after setComponent, but the provider reads the field each time it
        // is called, so later lookups see the list.
        cardView = learningView.getPlugin(WordListView.class);

        controller.attachPlugin(cardView);
        controller.start();
        controller.setItemSelectListener(this);
    }

    @Override
    protected void onDestroy() {
        // The controller is destroyed first, and the tab state is saved while learningView is
        // still set; it is cleared only afterwards.
        controller.destroy();
        learningView.saveTabState();
        learningView = null;
    }

    public void setCallback(LearningCallback listener) {
        this.listener = listener;
    }

    public void showWords(List<LearningRecord> words) {
        // Loading is flagged before the list is handed to the controller, so the container's
        // visibility changes even when the controller is null.
        setLoading(true);
        if (controller != null) {
            controller.showWordList(words);
        }
    }

    public void setLoading(boolean loading) {
        if (learningView != null) {
            // Container visibility follows the flag directly: true shows the container and false
            // hides it.
            learningView.setVisible(loading);
        }
    }

    @Override
    public void onItemSelected(int wordIndex) {
        if (listener != null) {
            listener.onAnswered(wordIndex);
        }
    }

    /**
     * Receives the selected word index and the container's dismiss event.
     */
    public interface LearningCallback {

        void onAnswered(int wordIndex);

        void onRecognize();

    }

}
