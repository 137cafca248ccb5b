/*
 * Looks up each section's container by id inside the given container and attaches one plugin view
 * per section: pronunciation, Collins and English definitions, roots, affixes, examples and notes.
 * Its own two buttons report to the ChoiceView component: the next button asks it to hide options,
 * and the forgot button asks it to show them. reveal hides the forgot button and shows the notes,
 * and setContentVisible shows or hides the whole container.
 */
package com.solvilix.words.learning.main.view.impl;

import android.app.Activity;
import android.view.View;

import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.words.R;
import com.solvilix.words.learning.main.contract.ChoiceView;
import com.solvilix.words.learning.main.view.ReviewToolbarView;

/**
 * The word detail of the explore step. It builds one view per section of the word inside its
 * container and attaches each; its "next" button moves on, its "forgot" button marks the word as
 * not known.
 */
public class WordReviewView extends AbstractLoadingView<ChoiceView> implements ReviewToolbarView {

    private View container;
    private View forgotButton;
    private View notesView;
    private View examplesView;
    private boolean autoPlay;

    public WordReviewView(Activity activity, View container) {
        super(activity);
        this.container = container;
        // Kept as a field because reveal makes it visible after construction.
        notesView = container.findViewById(R.id.note_widget_layout_container);
        examplesView = container.findViewById(R.id.example_view);
        attachPlugin(new PronunciationView(activity, container.findViewById(R.id.word)));
        attachPlugin(new CollinsDefinitionViewImpl(activity, container.findViewById(R.id.collins_container)));
        attachPlugin(new EnDefinitionViewImpl(activity, container.findViewById(R.id.en_definition)));
        attachPlugin(new RootsViewImpl(activity, container.findViewById(R.id.roots_container)));
        attachPlugin(new AffixesViewImpl(activity, container.findViewById(R.id.container_affix)));
        attachPlugin(new ExampleViewImpl(activity, examplesView));
        attachPlugin(new NoteListView(activity, notesView));
        // The next id and the unknown id must exist in the container's layout; otherwise
        // findViewById returns null and these setOnClickListener calls throw a
        // NullPointerException.
        container.findViewById(R.id.btn_go_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getComponent() != null) {
                    getComponent().hideOptions();
                }
            }
        });
        forgotButton = container.findViewById(R.id.unknown);
        forgotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getComponent() != null) {
                    getComponent().showOptions();
                }
            }
        });
    }

    @Override
    public void reveal() {
        // After reveal, setMoreVisible(true) can show the forgot button again while the notes stay
        // visible.
        forgotButton.setVisibility(View.GONE);
        notesView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setMoreVisible(boolean visible) {
        forgotButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public void setContentVisible(boolean visible) {
        container.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
