/*
 * Binds the word screen's widgets: a word definition card, example and note rows inflated into
 * containers, and add, forget and already-added buttons whose visibility follows the Search's
 * learningId. Tapping a word in an example clears the selection in the other examples and opens a
 * lookup widget on that word; dismissing the widget clears every selection. Button taps go to the
 * event listener with the last Search given to showSearch. finishRefresh decides whether a back
 * press closes the widget or the activity.
 */
package com.solvilix.biz.wordsearching.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.ResourceIds;
import com.solvilix.bay.biz.wordsearching.WordSearchingView;
import com.solvilix.bay.biz.wordsearching.widget.WordSearchingWidget;
import com.solvilix.bay.biz.wordsearching.widget.presenter.WordSearchPresenter;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.model.Example;
import com.solvilix.biz.common.model.Note;
import com.solvilix.biz.common.model.Search;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.misc.image.ExampleView;
import com.solvilix.biz.misc.image.WordDefinitionView;
import com.solvilix.biz.wordsearching.presenter.WordSearchingEventListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WordSearchingViewImpl extends SBMvpView<WordSearchingEventListener>
        implements
        View.OnClickListener, SearchResultView {

    private TextView exampleLabel;
    private TextView noteLabel;
    private WordDefinitionView wordCard;
    private LinearLayout exampleContainer;
    private LinearLayout noteContainer;

    private View alreadyAddedView;
    private View addWordView;
    private View forgetWordView;

    /**
     * One entry per example row currently shown, rebuilt by renderExamples and used to clear
     * selections across rows.
     */
    private List<ExampleView> exampleWidgets = new ArrayList<>();
    private WordSearchingWidget searchWidget;

    /**
     * Last search shown. It is handed to the listener on add or forget, and the presenter updates
     * it in place when the learning id changes.
     */
    private Search search;

    public WordSearchingViewImpl(Activity activity) {
        super(activity);
        initViews(activity);
        // The cast requires the host activity to be a BizActivity.
        this.searchWidget = new WordSearchingWidget.Builder((BizActivity) getActivity()).setPresenter(
                new WordSearchPresenter())
                .setListener(new WordSearchingWidget.Listener() {
                    @Override public void onShow(View v) {
                    }

                    @Override public void onExpand(View v) {
                    }

                    // When the lookup widget closes, no example word stays highlighted.
                    @Override public void onDismiss(View v) {
                        for (Iterator iterator = exampleWidgets.iterator();
                                iterator.hasNext(); ) {
                            ((ExampleView) iterator.next()).getEnglishText().clearSelection();
                        }
                    }
                })
                .build();
    }

    /**
     * Widgets are looked up in the activity, so the activity's layout must already be set.
     */
    private void initViews(Activity activity) {
        exampleLabel = (TextView) activity.findViewById(ResourceIds.Id.search_result_example_label);
        noteLabel = (TextView) activity.findViewById(ResourceIds.Id.search_result_note_label);
        wordCard = new WordDefinitionView(activity,
                (ViewGroup) activity.findViewById(ResourceIds.Id.word));
        wordCard.init();
        exampleContainer =
                (LinearLayout) activity.findViewById(ResourceIds.Id.search_result_example_container);
        noteContainer =
                (LinearLayout) activity.findViewById(ResourceIds.Id.search_result_note_container);
        alreadyAddedView = activity.findViewById(ResourceIds.Id.search_result_already_add);
        addWordView = activity.findViewById(ResourceIds.Id.search_result_add_word);
        forgetWordView = activity.findViewById(ResourceIds.Id.search_result_forget_word);
        // Both buttons share this object's onClick, which tells them apart by view id.
        addWordView.setOnClickListener(this);
        forgetWordView.setOnClickListener(this);
        wordCard.setListener(new WordDefinitionView.WordDefinitionListener() {
        });
    }

    @Override public void showSearch(Search search) {
        this.search = search;
        this.bindWordCard(search);
        this.updateActionButtons(search);
    }

    @Override public void showExamples(List<Example> examples) {
        this.renderExamples(examples);
    }

    @Override public void showNotes(List<Note> notes) {
        // A null or empty list returns without changes and keeps the notes already shown.
        // Otherwise the container is rebuilt from scratch.
        if (notes != null && !notes.isEmpty()) {
            this.noteContainer.removeAllViews();
            this.noteLabel.setVisibility(View.VISIBLE);
            for (int i = 0, n = notes.size(); i < n; i++) {
                Note note = notes.get(i);
                ViewGroup viewGroup = (ViewGroup) getActivity()
                        .getLayoutInflater()
                        .inflate(
                                ResourceIds.Layout2.biz_layout_note, this.noteContainer, false);
                TextView noteContent =
                        (TextView) viewGroup.findViewById(ResourceIds.Id.note_content);
                TextView noteAuthor =
                        (TextView) viewGroup.findViewById(ResourceIds.Id.note_author_name);
                noteContent.setText(note.content);
                // The author line shows a fixed label in front of the nickname.
                noteAuthor.setText("作者：" + note.nickname);
                // Full width and the content's own height.
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // getDimension returns pixels as a float, and the cast truncates the value.
                params.bottomMargin = (int) getActivity().getResources().getDimension(
                        ResourceIds.Dimen.margin1);
                viewGroup.setLayoutParams(params);
                this.noteContainer.addView(viewGroup);
            }
        }
    }

    @Override public void onWordForgotten() {
        this.alreadyAddedView.setVisibility(View.VISIBLE);
        this.forgetWordView.setVisibility(View.GONE);
    }

    @Override public void onWordAdded() {
        this.alreadyAddedView.setVisibility(View.VISIBLE);
        this.addWordView.setVisibility(View.GONE);
    }

    /**
     * Releases the card's resources; the presenter's onDestroy calls this.
     */
    @Override public void clearWordCard() {
        if (wordCard != null) {
            wordCard.release();
        }
    }

    private void bindWordCard(Search search) {
        this.wordCard.bind(search);
    }

    private void renderExamples(List<Example> examples) {
        // Null or empty input returns early, keeping the earlier rows and their exampleWidgets
        // entries.
        if (examples == null || examples.isEmpty()) {
            return;
        }
        // Clearing both the list and the container keeps exampleWidgets matched to the rows in
        // exampleContainer.
        exampleWidgets.clear();
        exampleContainer.removeAllViews();
        exampleLabel.setVisibility(View.VISIBLE);
        for (int i = 0, n = examples.size(); i < n; i++) {
            Example example = examples.get(i);
            ViewGroup viewGroup = (ViewGroup) getActivity().getLayoutInflater()
                    .inflate(ResourceIds.Layout2.biz_layout_example, exampleContainer, false);
            final ExampleView exampleView = new ExampleView(viewGroup);
            exampleView.bind(example, true, true, false);
            exampleView.getEnglishText().setWordClickable(true);
            exampleView.getEnglishText().setOnWordClickListener(new WordSearchingView.OnWordClickListener() {
                @Override public void onWordClick(View view, String word) {
                    // Only the tapped example keeps its selection
                    for (ExampleView exampleViewItem : WordSearchingViewImpl.this.exampleWidgets) {
                        if (exampleView != exampleViewItem) {
                            exampleViewItem.getEnglishText()
                                    .clearSelection();
                        }
                    }
                    // Opens the lookup widget on the tapped word, so finishRefresh sees the widget
                    // as not dismissed until it closes.
                    WordSearchingViewImpl.this.searchWidget.search(word);
                }
            });
            exampleWidgets.add(exampleView);
            exampleContainer.addView(viewGroup);
        }
    }

    private void updateActionButtons(Search search) {
        // Only a learningId above zero counts as learned here, so a learningId of 0 shows the add
        // button. Each branch leaves exactly one of the three buttons visible.
        if (search != null && search.learningId > 0) {
            forgetWordView.setVisibility(View.VISIBLE);
            alreadyAddedView.setVisibility(View.GONE);
            addWordView.setVisibility(View.GONE);
        } else {
            addWordView.setVisibility(View.VISIBLE);
            alreadyAddedView.setVisibility(View.GONE);
            forgetWordView.setVisibility(View.GONE);
        }
    }

    /**
     * When the lookup widget is open, back only dismisses it. Otherwise the activity finishes,
     * which the activity then detects with isFinishing.
     */
    public void finishRefresh() {
        if (!this.searchWidget.isDismissed()) {
            this.searchWidget.dismiss();
        } else {
            getActivity().finish();
        }
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        // Clicks from any other id are ignored.
        if (id == ResourceIds.Id.search_result_add_word) {
            onAddClicked();
        } else if (id == ResourceIds.Id.search_result_forget_word) {
            onForgetClicked();
        }
    }

    private void onForgetClicked() {
        // Without a listener, such as before the presenter's onCreate has set one, the tap does
        // nothing.
        if (getEventListener() != null) {
            getEventListener().onForgetWord(search);
        }
    }

    private void onAddClicked() {
        if (getEventListener() != null) {
            getEventListener().onAddWord(search);
        }
    }
}
