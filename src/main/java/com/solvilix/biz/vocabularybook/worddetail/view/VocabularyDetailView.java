/*
 * Defines what the word-detail presenter can drive on screen. It covers showing the loaded word,
 * search result and examples, toggling the add, added, forget and source areas, and stopping
 * audio. Two methods pass the activity's menu calls through. Events flow back the other way,
 * through the WordDetailEventListener type parameter.
 */
package com.solvilix.biz.vocabularybook.worddetail.view;

import android.view.Menu;
import android.view.MenuItem;

import com.solvilix.api.vocabularybook.model.VocabularyInfo;
import com.solvilix.biz.common.model.Example;
import com.solvilix.biz.common.model.Search;
import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.biz.vocabularybook.worddetail.presenter.WordDetailEventListener;

import java.util.List;

/**
 * 生词详情
 * <p/>
 */
public interface VocabularyDetailView extends SBMvpViewContract<WordDetailEventListener> {

    void finish2();

    void showVocabularyInfo(VocabularyInfo vocabularyInfo);

    void showSearchResult(Search search);

    void showExamples(List<Example> examples);

    void showAddButton(boolean show);

    boolean inflateMenu(Menu menu);

    boolean handleMenuItem(MenuItem item);

    void openVocabularyList();

    void setAddedVisible(boolean visible);

    void setForgetVisible(boolean visible);

    void finishRefresh();

    void setSourceVisible(boolean visible);
}
