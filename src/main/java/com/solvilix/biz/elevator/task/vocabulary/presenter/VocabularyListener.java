/*
 * Callbacks that the vocabulary view raises to its presenter: submitting an answer by choice
 * index, playing audio, moving on, and note actions that carry the note id and the list position.
 */
package com.solvilix.biz.elevator.task.vocabulary.presenter;

import android.view.View;

import com.solvilix.tools.mvp.Marker;

/**
 * 词汇训练接口
 */

public interface VocabularyListener extends Marker {

    void submitAnswer(int answerIndex);

    void onSpeakClick(View anchor, String audioUrl);

    void onNextClick();   // 显示下项目内容

    void onNoteExpand();

    void onNoteRefresh();

    void onNoteSubmit(String noteId, String content);

    void onNoteVote(View anchor, String noteId, boolean voteUp, int index);

    void onNoteDelete(View anchor, String noteId, int index);

    void onNoteItemClick(View anchor, String noteId, int index);

}
