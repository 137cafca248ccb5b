/*
 * Hosts the recognition step of a review: known, unknown and detail buttons plus a listen toggle.
 * Pronunciation, example, roots, progress, en and cn definition and warning views are attached as
 * plugins inside the same container. Button taps are passed on to the ActionView component. The
 * buttons switch between two modes through showRecognitionButtons and showDetailButton.
 */
package com.solvilix.words.learning.main.view.impl;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.words.R;
import com.solvilix.words.learning.main.contract.ActionView;
import com.solvilix.words.learning.main.view.ProgressBarView;

public class RecognitionViewImpl2 extends AbstractLoadingView<ActionView> implements View.OnClickListener, ProgressBarView {
    private Button knownButton;
    private Button unknownButton;
    private Button detailButton;
    private TextView enableListen;
    private View container;

    public RecognitionViewImpl2(Activity activity, View container) {
        super(activity);
        this.container = container;

        knownButton = (Button) container.findViewById(R.id.known);
        unknownButton = (Button) container.findViewById(R.id.unknown);
        detailButton = (Button) container.findViewById(R.id.detail_button);
        enableListen = (TextView) container.findViewById(R.id.enable_listen);

        detailButton.setOnClickListener(this);
        knownButton.setOnClickListener(this);
        unknownButton.setOnClickListener(this);
        enableListen.setOnClickListener(this);

        // Each sub-view gets its own child of this container, found by id, and is attached below
        // as a plugin of this view.
        PronunciationView pronunciationView = new PronunciationView(activity, container.findViewById(R.id.word));
        ExampleView exampleView = new ExampleView(activity, container.findViewById(R.id.example_view));
        RootViewImpl rootsView = new RootViewImpl(activity, container.findViewById(R.id.roots_container));
        ProgressViewImpl progressView = new ProgressViewImpl(activity, container.findViewById(R.id.progress_bar_container));
        EnDefinitionView enPlugin = new EnDefinitionView(activity,container.findViewById(R.id.en_definition));
        DefinitionView cnPlugin = new DefinitionView(activity,container.findViewById(R.id.cn_definition));
        ReviewCollinsViewImpl collinsViewImpl = new ReviewCollinsViewImpl(activity, container.findViewById(R.id.warning_collins));

        attachPlugin(pronunciationView);
        attachPlugin(exampleView);
        attachPlugin(rootsView);
        attachPlugin(progressView);
        attachPlugin(enPlugin);
        attachPlugin(cnPlugin);
        attachPlugin(collinsViewImpl);
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view id. When no component is set, every tap does nothing.
        if (v.getId() == R.id.detail_button) {
            if (getComponent() != null) {
                getComponent().hideAll();
            }
        } else if (v.getId() == R.id.known) {
            if (getComponent() != null) {
                getComponent().showAll();
            }
        } else if (v.getId() == R.id.unknown) {
            if (getComponent() != null) {
                getComponent().enableActions();
            }
        } else if (v.getId() == R.id.enable_listen) {
            if (getComponent() != null) {
                getComponent().disableActions();
            }
        }
    }

    @Override
    public void showRecognitionButtons() {
        // Recognition mode: both answer buttons are visible, the detail button is hidden, any
        // selection is cleared and the texts are reset to the first pair.
        knownButton.setVisibility(View.VISIBLE);
        unknownButton.setVisibility(View.VISIBLE);
        detailButton.setVisibility(View.GONE);
        knownButton.setSelected(false);
        unknownButton.setSelected(false);
        setButtonTexts(0);
    }

    /**
     * pos 0 sets the known/unknown pair and pos 1 the remember/forget pair; any other value leaves
     * the current texts unchanged.
     */
    public void setButtonTexts(int pos) {
        switch (pos) {
            case 0:
                knownButton.setText(R.string.text_review_known);
                unknownButton.setText(R.string.text_review_unknown);
                break;
            case 1:
                knownButton.setText(R.string.text_review_remember_word);
                unknownButton.setText(R.string.text_review_forget_word);
                break;

        }
    }

    @Override
    public void showDetailButton() {
        // Detail mode is the inverse of showRecognitionButtons, but it leaves the buttons'
        // selection and texts as they are.
        knownButton.setVisibility(View.GONE);
        unknownButton.setVisibility(View.GONE);
        detailButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListenVisible(boolean visible) {
        // The listen toggle is shown or hidden on its own, independent of the button mode.
        enableListen.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
