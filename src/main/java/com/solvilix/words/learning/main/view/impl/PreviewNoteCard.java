/*
 * Builds a vertical layout with one text line per note section that is not null, each showing the
 * note's text and author, followed by a write-note button and a more-notes button. Both buttons
 * call the NoteCardListener read at tap time, so taps do nothing until setListener is called. The
 * caller attaches getView() itself.
 */
package com.solvilix.words.learning.main.view.impl;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.words.learning.main.view.WordInfoView;

/**
 * The preview card of a word's notes: up to two notes with their authors, a button to write a
 * note and one to see all notes.
 */
public class PreviewNoteCard {

    private LinearLayout view;
    private NoteCardListener listener;

    public PreviewNoteCard(Activity activity, ViewGroup parent,
                           WordInfoView.WordInfoData.WordInfoSection normalNotes,
                           WordInfoView.WordInfoData.WordInfoSection collinsNotes) {
        view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        addNote(activity, normalNotes);
        addNote(activity, collinsNotes);
        Button add = new Button(activity);
        add.setText("写笔记");
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddNote();
                }
            }
        });
        Button more = new Button(activity);
        more.setText("更多笔记");
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreClick();
                }
            }
        });
        view.addView(add);
        view.addView(more);
    }

    /**
     * A null section adds no line, so the card shows zero, one or two notes, always above the
     * buttons, because the buttons are added afterwards.
     */
    private void addNote(Activity activity, WordInfoView.WordInfoData.WordInfoSection note) {
        if (note != null) {
            TextView text = new TextView(activity);
            // Joins text and author with a dash separator; by string concatenation, a null field
            // prints as "null".
            text.setText(note.text + " —— " + note.author);
            view.addView(text);
        }
    }

    public void setListener(NoteCardListener listener) {
        this.listener = listener;
    }

    public View getView() {
        return view;
    }

    public interface NoteCardListener {
        void onAddNote();

        void onMoreClick();
    }
}
