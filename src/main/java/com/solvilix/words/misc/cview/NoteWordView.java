/*
 * Adds two TextViews to a given container and fills them from a StudyPlanConfig. The first shows
 * the config's description and the second shows its cover URL as plain text. Call init before
 * bindWord or refresh.
 */
package com.solvilix.words.misc.cview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.words.common.model.StudyPlanConfig;

/** The header of a word's notes: the word and its pronunciation (a plan config's description and cover). */
public class NoteWordView {

    private Context context;
    private ViewGroup root;
    private TextView wordView;
    private TextView pronunciationView;
    private StudyPlanConfig word;

    public NoteWordView(Context context, ViewGroup root) {
        this.context = context;
        this.root = root;
    }

    /**
     * Must run before refresh, because it creates the views that refresh writes to; calling init
     * twice adds a second pair of views.
     */
    public void init() {
        wordView = new TextView(context);
        wordView.setTextSize(22);
        pronunciationView = new TextView(context);
        root.addView(wordView);
        root.addView(pronunciationView);
    }

    public void bindWord(StudyPlanConfig word) {
        this.word = word;
        refresh();
    }

    public void refresh() {
        // Before bindWord is called, refresh changes nothing.
        if (word != null) {
            wordView.setText(word.getDescription());
            pronunciationView.setText(word.getCoverUrl());
        }
    }
}
