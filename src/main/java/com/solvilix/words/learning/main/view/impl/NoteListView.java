/*
 * Keeps its own copies of the user's notes and the shared notes. Each time either list changes,
 * render() rebuilds one TextView row per note, user notes first. Rows of notes not yet collected
 * carry a marker suffix, and a tap on one asks the NoteView component to show that note with state
 * true; taps on collected rows do nothing. addNote marks the note collected and appends it to the
 * user's list, and removeNote drops it from both lists. The bottom button asks the component to
 * clear notes.
 */
package com.solvilix.words.learning.main.view.impl;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.biz.common.model.NoteContent;
import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.words.learning.main.contract.NoteView;
import com.solvilix.words.learning.note.NoteDetailActivity;
import com.solvilix.words.learning.note.NoteModifyActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The notes of a word in the explore step, built in its container: the user's notes and the
 * shared ones (each shared one can be collected), and a button to all the word's notes.
 */
public class NoteListView extends AbstractLoadingView<NoteView> implements com.solvilix.words.learning.main.view.NoteView {

    private LinearLayout list;
    /**
     * showNotes replaces both lists as a whole, and addNote and removeNote change them; render
     * reads only these lists, never the caller's.
     */
    private List<NoteContent> notes = new ArrayList<>();
    private List<NoteContent> sharedNotes = new ArrayList<>();

    public NoteListView(Activity activity, View container) {
        super(activity);
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        Button all = new Button(activity);
        all.setText("全部笔记");
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getComponent() != null) {
                    getComponent().clearNote();
                }
            }
        });
        panel.addView(list);
        panel.addView(all);
        ((ViewGroup) container).addView(panel);
    }

    @Override
    public void showNotes(List<NoteContent> noteList, List<NoteContent> cloudNoteList) {
        // Copies the lists, so later changes the caller makes to its own lists do not reach the
        // rows.
        notes = new ArrayList<>(noteList);
        sharedNotes = new ArrayList<>(cloudNoteList);
        render();
    }

    private void render() {
        list.removeAllViews();
        // This two-element array sets the row order: every user note comes before every shared
        // one.
        for (List<NoteContent> group : new List[]{notes, sharedNotes}) {
            for (final NoteContent note : group) {
                TextView row = new TextView(getActivity());
                // A collected note's row is its content alone; any other row gets the marker after
                // two spaces.
                row.setText(note.getContent() + (note.isCollected() ? "" : "  [收藏]"));
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isCollected is read at tap time, so a note that becomes collected after
                        // render stops reacting to taps even before the next render.
                        if (getComponent() != null && !note.isCollected()) {
                            getComponent().showNoteWithState(true, note);
                        }
                    }
                });
                list.addView(row);
            }
        }
    }

    @Override
    public void hideNotes() {
        // Hides only the rows and leaves the button shown; clearNotes shows the rows again and
        // re-renders them.
        list.setVisibility(View.GONE);
    }

    @Override
    public void clearNotes() {
        list.setVisibility(View.VISIBLE);
        render();
    }

    @Override
    public void addNote(NoteContent note) {
        note.setCollected(true);
        notes.add(note);
        render();
    }

    @Override
    public void removeNote(NoteContent note) {
        // Each call removes the first equal element, so a note present in both lists leaves each;
        // a note in neither leaves both lists unchanged.
        notes.remove(note);
        sharedNotes.remove(note);
        render();
    }

    @Override
    public void showNote(NoteContent note) {
        render();
    }

    @Override
    public void showNoteById(long reviewId, NoteContent note) {
        getActivity().startActivity(NoteModifyActivity.createIntent(getActivity(), reviewId, note));
    }

    @Override
    public void showNoteContent(long reviewId, String notes, String word) {
        getActivity().startActivity(NoteDetailActivity.createIntent(getActivity(), reviewId, notes, word));
    }
}
