/*
 * Operations the summary presenter drives on its screen: showing and hiding the word list,
 * updating a row after an add or remove, opening word details, and releasing the audio player.
 */
package com.solvilix.biz.elevator.task.summary.view;

import android.view.View;

import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.biz.elevator.task.summary.presenter.SummaryEventListener;
import com.solvilix.biz.elevator.task.summary.data.VocabularyWrapper;

import java.util.List;

public interface SummaryView extends SBMvpViewContract<SummaryEventListener> {

    void releasePlayer();

    View getRootView();

    void updateLearningId(long id, int position);

    void openVocabularyDetail(String id);

    void showVocabularies(String summary, List<VocabularyWrapper> wordList, boolean autoAdd);

    void setLoading(boolean flag);

    void updateAddState(boolean flag, int position);

    void hideList();

    void setSourceId(String sourceId);
}
