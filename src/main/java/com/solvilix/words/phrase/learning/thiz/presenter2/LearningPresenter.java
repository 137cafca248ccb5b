/*
 * Learning presenter contract: exitNormally starts the sync tag flow, and the three tag methods
 * receive that sync's start, success and failure.
 */
package com.solvilix.words.phrase.learning.thiz.presenter2;

import com.solvilix.biz.common.mvp3.PresenterContract;
import com.solvilix.words.phrase.learning.thiz.model.PhraseModel;
import com.solvilix.words.phrase.learning.thiz.view.LearningView;

public interface LearningPresenter extends PresenterContract<PhraseModel, LearningView> {

    void exitNormally();

    void onTagEnter(String tag);

    void onTagLeave(String tag);

    void onTagResume(String tag);

    /**
     * Lets the presenter ask its host to run a sync for a tag.
     */
    interface TagListener {

        void onRequestTag(String tag);
    }
}
