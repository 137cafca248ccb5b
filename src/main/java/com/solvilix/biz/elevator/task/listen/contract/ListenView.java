package com.solvilix.biz.elevator.task.listen.contract;

import android.view.View;

import com.solvilix.biz.elevator.task.listen.view.model.ListenConfig;
import com.solvilix.tools.mvp.Marker;

import java.util.List;

/**
 * View side of the listen task. The note calls carry the note's id and the index of its question
 * in the current group.
 */
public interface ListenView extends Marker {

    String getTrainingId();

    /**
     * 写笔记
     */
    void onWriteNote(int questionIndex);

    void onEditNote(int questionIndex, String noteId, String noteContent);

    void onSpeak(View view, String url);

    void onDislikeNote(View anchor, String noteId, int questionIndex, int subPosition);

    void onVoteNote(View anchor, String noteId, boolean isUp, int questionIndex, int notePosition);

    void onSubmitAnswers(List<ListenConfig> items);

    void onMoreNotes(int questionIndex);

    void onReportNote(View owner, String noteId, int questionIndex, int subPosition);
}
