/*
 * Callbacks a grammar question view raises for user actions: moving on, picking a choice by index,
 * playing audio, and acting on notes, reports and skipping.
 */
package com.solvilix.biz.elevator.task.grammar.page;

import android.view.View;

import com.solvilix.tools.mvp.Marker;

public interface GrammarEventListener extends Marker {

    void onNextClick();

    void onChoiceClick(int index);

    void onPlayAudio(View v, String url);

    void onNoteClick(View v, String noteId, int index);

    void onVoteClick(View v, String noteId, boolean useful, int index);

    void onNoteSubmit(String noteId, String content);

    void onReport();

    void onMoreClick(View v, String noteId, int index);

    void onSkip();
}
