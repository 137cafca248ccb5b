/*
 * Shows up to three notes for a word and turns taps and adapter callbacks into NoteListener
 * events. setNotes chooses the source: notes passed as collected always win; otherwise, when
 * BdcSettingStore.isShowNote allows it, the non-blank valid notes are cloned in. displayedNotes is
 * the shared list every render reads, and removeNote, markCollected and updateNote change it and
 * then redraw. A double tap on the title, gated by the same setting, opens a dialog that lets the
 * user hide recommended notes.
 */
package com.solvilix.words.learning.study.widget.note;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solvilix.biz.common.model.NoteContent;
import com.solvilix.biz.common.utils.BdcSettingStore;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.words.R;
import com.solvilix.words.learning.note.NoteAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class NoteWidget implements View.OnClickListener,
        NoteAdapter.NoteAdapterListener {

    private Context context;
    private final View rootView;
    private final ViewGroup container;

    private AlertDialog confirmDialog;
    private NoteListener listener;

    private final NoteAdapter noteAdapter;

    /**
     * Tap counter and time for onTitleTapped; reset sets the time to 0, which that method treats
     * as "no earlier tap".
     */
    private int clickCount = 0;
    private long lastClickTime = -1;

    /**
     * Collected notes are kept apart from the valid ones; displayedNotes holds whichever set
     * setNotes chose and is the only list rendered.
     */
    private List<NoteContent> collectedNotes = new ArrayList<>();
    private List<NoteContent> validNotes = new ArrayList<>();
    private List<NoteContent> displayedNotes = new ArrayList<>();

    public NoteWidget(Context context) {
        this.context = context;
        this.rootView = LayoutInflater.from(context).inflate(R.layout.layout_widget_study_note, null);
        this.container = (ViewGroup) rootView.findViewById(R.id.note_widget_layout_container);
        rootView.findViewById(R.id.note_widget_layout_more).setOnClickListener(this);
        noteAdapter = new NoteAdapter(context);
        noteAdapter.setLayout(R.layout.item_note_word_study_explore);
        noteAdapter.setListener(this);
        Typeface typeface = TypefaceCache.getTypeface(context, "Roboto-Regular.otf");
        noteAdapter.setTypeface(typeface);
        createDialog();
    }

    /**
     * Calls reset first, so each call replaces all earlier notes and restarts the title tap
     * counting.
     */
    public void setNotes(List<NoteContent> collectedNotes,
                         List<NoteContent> validNotes) {
        reset();
        if (collectedNotes != null && !collectedNotes.isEmpty()) {
            this.collectedNotes.addAll(collectedNotes);
            displayedNotes.addAll(collectedNotes);
        } else if (isLoggedIn() && validNotes != null && !validNotes.isEmpty()) {
            for (NoteContent note : validNotes) {
                if (StringUtils.isNotBlank(note.getContent())) {
                    this.validNotes.add(note.cloneSelf());
                }
            }
            if (!this.validNotes.isEmpty()) {
                this.displayedNotes.addAll(this.validNotes);
            }
        }
        renderNotes();
    }

    /**
     * Caps the shown notes at three; for five notes only the first three are rendered, with a
     * margin10-high spacer before every note but the first.
     */
    private void renderNotes() {
        if (!displayedNotes.isEmpty()) {
            int maxCount = 3;
            int count = Math.min(maxCount, displayedNotes.size());
            List<NoteContent> notes = displayedNotes.subList(0, count);
            container.removeAllViews();
            container.setVisibility(View.VISIBLE);
            noteAdapter.setNotes(notes);
            for (int i = 0; i < notes.size(); i++) {
                if (i != 0) {
                    View view = new View(context);
                    view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            context.getResources().getDimensionPixelOffset(R.dimen.margin10)));
                    container.addView(view);
                }
                // The adapter builds each row with no view to reuse, so every render makes fresh
                // rows.
                View child = noteAdapter.getView(i, null, container);
                child.setPadding(0, 0, 0, 0);
                container.addView(child);
            }
        } else {
            container.setVisibility(View.GONE);
        }
    }

    public View getView() {
        return rootView;
    }

    private boolean isLoggedIn() {
        return BdcSettingStore.isShowNote(context);
    }

    /**
     * Sets the time to 0 rather than -1 so the next title tap counts as a first tap.
     */
    private void reset() {
        clickCount = 0;
        lastClickTime = 0;
        collectedNotes.clear();
        validNotes.clear();
        displayedNotes.clear();
        container.removeAllViews();
    }

    /**
     * A tap at least 4000 ms after the previous one sets the count to 0, else it adds one; the
     * dialog shows at 2. After reset, taps at 0 ms and 1500 ms give counts 1 and 2 and open it,
     * but a tap after a 5 s gap gives 0, so two more taps are needed.
     */
    public void onTitleTapped() {
        if (!isLoggedIn()) {
            return;
        }
        long now = System.currentTimeMillis();
        int threshold = 4 * 1000;
        if (((now - lastClickTime) >= threshold) && (lastClickTime != 0)) {
            clickCount = 0;
        } else {
            ++clickCount;
        }
        if (clickCount >= 2) {
            confirmDialog.show();
        }
        lastClickTime = now;
    }

    public void removeNote(NoteContent note) {
        displayedNotes.remove(note);
        renderNotes();
    }

    public void refresh() {
        renderNotes();
    }

    /**
     * Adds the note to collectedNotes without checking for a copy, then marks the displayed entry
     * that equals it, since displayed notes may be clones.
     */
    public void markCollected(NoteContent note) {
        note.setCollected(true);
        collectedNotes.add(note);
        int index = displayedNotes.indexOf(note);
        if (index != -1) {
            displayedNotes.get(index).setCollected(true);
        }
        renderNotes();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.note_widget_layout_more:
                if (listener != null) {
                    listener.onMoreClick();
                }
                break;
        }
    }

    private void createDialog() {
        // Only the positive button does anything; it asks the listener to hide recommended notes,
        // and the negative button just closes the dialog.
        confirmDialog = new AlertDialog.Builder(context)
                .setMessage("\n不显示推荐笔记?\n")
                .setPositiveButton("不显示", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onHideRecommended(false);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    @Override
    public void onNoteClick(NoteContent noteContent) {
        if (listener != null) {
            listener.onNoteDeleted(noteContent);
        }
    }

    @Override
    public void onNoteCollectChanged(boolean add, NoteContent noteContent) {
        if (listener != null) {
            listener.onNoteCollected(noteContent);
        }
    }

    @Override
    public void onNoteCollect(NoteContent noteContent) {
        if (listener != null) {
            listener.onNoteEdited(noteContent);
        }
    }

    public void setListener(NoteListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the new content into the note with the same id in each list; a note found in neither
     * list is added to collectedNotes and shown first.
     */
    public void updateNote(NoteContent noteContent) {
        if (noteContent != null) {
            boolean contains = false;
            for (NoteContent temp : collectedNotes) {
                if (temp.getId() == noteContent.getId()) {
                    temp.setContent(noteContent.getContent());
                    contains = true;
                    break;
                }
            }
            for (NoteContent temp : displayedNotes) {
                if (temp.getId() == noteContent.getId()) {
                    temp.setContent(noteContent.getContent());
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                collectedNotes.add(noteContent);
                displayedNotes.add(0, noteContent);
            }
            // Always redraws, so an edit to a note past the first three changes data but nothing
            // on screen.
            renderNotes();
        }
    }

    public interface NoteListener {
        void onMoreClick();

        void onHideRecommended(boolean disabled);

        void onNoteEdited(NoteContent note);

        void onNoteDeleted(NoteContent note);

        void onNoteCollected(NoteContent note);
    }

}
