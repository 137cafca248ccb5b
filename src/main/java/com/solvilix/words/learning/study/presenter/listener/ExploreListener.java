/*
 * Declares the event callbacks that an explore view reports to its presenter, covering list
 * selection, search, refresh, navigation, display state, level, score, mode and page changes,
 * notes, time, start and pause.
 */
package com.solvilix.words.learning.study.presenter.listener;

import com.solvilix.biz.common.model.NoteContent;
import com.solvilix.tools.mvp.Marker;

public interface ExploreListener extends Marker {

    void onItemClick(int index);

    void onItemSelected(int type, long id);

    void onSearch(String query);

    void onRefresh();

    void onNext();

    void onPrevious();

    void onSkip();

    void onFinish();

    void onToggle(boolean show);

    void onExpand();

    void onCollapse();

    void onComplete();

    void onLevelChanged(int level);

    void onScoreChanged(int score);

    void onModeChanged(int mode);

    void onPageChanged(int index);

    /**
     * Each of the three note callbacks carries the NoteContent it affects.
     */
    void onNoteSaved(NoteContent note);

    void onNoteDeleted(NoteContent note);

    void onNoteEdited(NoteContent note);

    void onTimeChanged(long time);

    void onStart();

    void onPause();

}
