/*
 * View contract for the word list that WordListPresenter drives: it takes prebuilt rows and a
 * review-mode flag, exposes the list View for embedding, and opens a word's detail from a JSON
 * string.
 */
package com.solvilix.words.learning.study.view;

import android.view.View;

import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.words.learning.study.presenter.listener.ListItemClickListener;

import java.util.List;

public interface WordListView extends SBMvpViewContract<ListItemClickListener> {

    /**
     * WordListPresenter sets isReviewMode to true when the model's play-repeat value is 1 or 2.
     */
    void showWordItems(List<WordItem> items, boolean isReviewMode);
    View getListView();
    /**
     * wordDetail is the item's WordDetailBundle serialized by Gson.
     */
    void showWordDetail(long reviewId, String wordDetail);

    /**
     * One display row with plain public fields, all set by the constructor; WordListPresenter
     * passes empty strings for a missing definition, part of speech, example or translation.
     */
    class WordItem {

        public String word;
        public String definition;
        public String partOfSpeech;
        public String example;
        public String translation;
        public boolean mastered;

        public WordItem(String word, String definition, String partOfSpeech,
            String example, String translation, boolean mastered) {
            this.word = word;
            this.definition = definition;
            this.partOfSpeech = partOfSpeech;
            this.example = example;
            this.translation = translation;
            this.mastered = mastered;
        }
    }
}
