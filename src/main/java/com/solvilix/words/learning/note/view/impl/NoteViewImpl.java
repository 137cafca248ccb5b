/*
 * Android implementation of the note screen: it wires a list with a word header, an empty-state
 * layout and a floating create button, all found in a supplied root view. Data comes in through
 * the NoteView methods, while adapter callbacks and button clicks go out to the NoteActionListener
 * returned by getComponent(), and are dropped whenever none is attached. Scrolling moves the
 * create button in or out, and a shared animating flag lets only one show or hide animation run at
 * a time.
 */
package com.solvilix.words.learning.note.view.impl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solvilix.biz.common.cview.SolvilixListView;
import com.solvilix.biz.common.model.NoteContent;
import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.words.R;
import com.solvilix.words.common.model.StudyPlanConfig;
import com.solvilix.words.learning.note.NoteAdapter;
import com.solvilix.words.learning.note.NoteCreateActivity;
import com.solvilix.words.learning.note.NoteModifyActivity;
import com.solvilix.words.learning.note.listener.NoteActionListener;
import com.solvilix.words.learning.note.view.NoteView;
import com.solvilix.words.misc.cview.NoteWordView;

import java.util.List;

public class NoteViewImpl extends AbstractLoadingView<NoteActionListener> implements NoteAdapter.NoteAdapterListener, NoteView {

    private NoteAdapter adapter;
    private SolvilixListView listView;
    private NoteWordView wordHeaderView;
    private LinearLayout emptyView;
    private FloatingActionButton createButton;
    private Activity activity;
    private View rootView;
    /**
     * Set while a show or hide animation runs; requests that arrive meanwhile are dropped rather
     * than queued, and onAnimationEnd clears it again.
     */
    private boolean animating = false;

    /**
     * Every view is looked up in rootView, so it must hold the no_note, create_note and list ids;
     * findViewById returns null otherwise and the first call on that view throws.
     */
    public NoteViewImpl(Activity activity, View rootView) {
        super(activity);
        this.activity = activity;
        this.rootView = rootView;
        emptyView = (LinearLayout) rootView.findViewById(R.id.no_note);
        createButton = (FloatingActionButton) rootView.findViewById(R.id.create_note);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getComponent() != null)
                    getComponent().onRefresh();
            }
        });
        initListView();
    }

    private void initListView() {
        listView = (SolvilixListView) rootView.findViewById(R.id.list);
        // Inflating with a null parent means the layout_ attributes on the header's root element
        // are not applied.
        ViewGroup header = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.layout_note_word_view, null);
        wordHeaderView = new NoteWordView(activity, header);
        wordHeaderView.init();
        adapter = new NoteAdapter(activity);
        // The view registers itself so the adapter's note clicks and collect toggles reach the
        // listener methods below.
        adapter.setListener(this);
        listView.addHeaderView(header);
        listView.setAdapter(adapter);
        listView.setOnScrollChangedListener(scrollListener);
    }

    @Override
    protected int getIndicatorViewId() {
        return R.id.indicator_wrapper;
    }

    @Override
    public void showWord(StudyPlanConfig word) {
        if(word != null)
            wordHeaderView.bindWord(word);
    }

    @Override
    public void showNotes(List<NoteContent> notes) {
        // A null or empty list shows the empty layout and makes the list INVISIBLE, so it keeps
        // its space, without touching the adapter, which still holds the last notes passed in.
        if(notes == null || notes.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter.setNotes(notes);
        }
    }

    @Override
    public void openModifyNote(long vocabularyId, NoteContent content) {
        Intent intent = NoteModifyActivity.createIntent(activity, vocabularyId, content);
        activity.startActivity(intent);
    }

    @Override
    public void openCreateNote(long vocabularyId, long studyId) {
        Intent intent = NoteCreateActivity.createIntent(activity, vocabularyId, studyId);
        // The result returns to the hosting activity's onActivityResult under request code 103.
        activity.startActivityForResult(intent, 103);
    }

    @Override
    public void onCreateNote() {
        wordHeaderView.refresh();
    }

    @Override
    public void onNoteClick(NoteContent note) {
        if(getComponent() != null)
            getComponent().onDelete(note);
    }

    @Override
    public void onNoteCollect(NoteContent note) {
        if(getComponent() != null)
            getComponent().onUpdate(note);
    }

    @Override
    public void onNoteCollectChanged(boolean collected, NoteContent note) {
        if(getComponent() != null)
            getComponent().onCollect(collected, note);
    }

    private void showCreateButton() {
        if(!animating) {
            animating = true;
            createButton.animate().translationY(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                }
            }).start();
        }
    }

    private void hideCreateButton() {
        if(!animating) {
            animating = true;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) createButton.getLayoutParams();
            ViewPropertyAnimator animator = createButton.animate();
            // Moving down by bottom margin plus height pushes the button past the space it and its
            // margin take up, e.g. a 16 px margin and 56 px height gives 72 px; the cast needs a
            // RelativeLayout parent.
            int dis = params.bottomMargin + createButton.getHeight();
            animator.translationY(dis).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                }
            }).start();
        }
    }

    // Toggles the create button once 350 px have been scrolled in one direction
    private SolvilixListView.OnScrollChangedListener scrollListener = new SolvilixListView.OnScrollChangedListener() {
        // Distances add up across events: a positive dy adds to scrollUpDistance, while zero and
        // negative dy add to scrollDownDistance, which only grows more negative.
        private int scrollUpDistance = 0;
        private int scrollDownDistance = 0;
        @Override
        public void onScrollChanged(View scrollView, int dx, int dy) {
            if(dy > 0) scrollUpDistance += dy;
            else scrollDownDistance += dy;
            // Trace: dy of -200 then -160 leaves scrollDownDistance at -360, which shows the
            // button and zeroes both counters; movement in the other direction is only cleared
            // once one threshold is hit.
            if(scrollDownDistance <= -350) {
                showCreateButton();
                resetScrollDistances();
            }
            if(scrollUpDistance >= 350) {
                hideCreateButton();
                resetScrollDistances();
            }
        }
        private void resetScrollDistances() {
            scrollDownDistance = 0;
            scrollUpDistance = 0;
        }
    };
}
