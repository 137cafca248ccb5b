/*
 * Operations the presenter calls on the word screen. They show the searched word, its examples and
 * its notes, switch the add and forget buttons after a change, and release the word card when the
 * screen goes away. The listener type parameter ties the view to WordSearchingEventListener.
 */
package com.solvilix.biz.wordsearching.view;

import com.solvilix.biz.common.model.Example;
import com.solvilix.biz.common.model.Note;
import com.solvilix.biz.common.model.Search;
import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.biz.wordsearching.presenter.WordSearchingEventListener;

import java.util.List;

public interface SearchResultView extends SBMvpViewContract<WordSearchingEventListener> {

    void showSearch(Search search);

    void showExamples(List<Example> examples);

    void showNotes(List<Note> notes);

    void onWordForgotten();

    void onWordAdded();

    void clearWordCard();
}
