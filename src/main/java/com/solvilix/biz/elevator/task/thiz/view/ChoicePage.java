/*
 * Inflates one layout, keeps its views and redraws them on every call. showQuestion and showAnswer
 * both rebuild the option rows through showOptions; the question passes -1 for both indexes, which
 * also decides whether the rows take taps. Option taps reach the Listener as an index and the note
 * button as onNote. showAnswer adds the analysis line and the note list, and showNotes and
 * hideNotes can redraw the notes on their own.
 */
package com.solvilix.biz.elevator.task.thiz.view;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.bay.biz.wordsearching.WordSearchingView;
import com.solvilix.biz.elevator.R;
import com.solvilix.biz.elevator.task.note.model.NoteModel;

import java.util.List;
import java.util.Locale;

/**
 * The page of a choice question, as the grammar and the vocabulary stages show it: the question
 * with its options to choose, then the chosen and the right option marked, the analysis and the
 * notes with a button to write one.
 */
public class ChoicePage {

    /**
     * Callbacks to the page's owner: onChoice carries the tapped option's position in the choices
     * list.
     */
    public interface Listener {
        void onChoice(int index);

        void onNote();
    }

    private final View root;
    private final Listener listener;
    private final TextView descriptionView;
    private final WordSearchingView contentView;
    private final LinearLayout optionsLayout;
    private final TextView analysisView;
    private final View noteButton;
    private final LinearLayout notesLayout;

    public ChoicePage(Activity activity, Listener listener) {
        this.listener = listener;
        root = LayoutInflater.from(activity).inflate(R.layout.biz_elevator_layout_task_choice_page, null);
        descriptionView = root.findViewById(R.id.elevator_choice_tv_description);
        contentView = root.findViewById(R.id.elevator_choice_tv_content);
        optionsLayout = root.findViewById(R.id.elevator_choice_layout_options);
        analysisView = root.findViewById(R.id.elevator_choice_tv_analysis);
        noteButton = root.findViewById(R.id.elevator_choice_btn_note);
        notesLayout = root.findViewById(R.id.elevator_choice_layout_notes);
        noteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChoicePage.this.listener.onNote();
            }
        });
    }

    public View getView() {
        return root;
    }

    /** The question to answer: a tap on an option chooses it. */
    public void showQuestion(String description, String content, List<Pair<String, String>> choices) {
        showOptions(description, content, choices, -1, -1);
        analysisView.setVisibility(View.GONE);
        // Writing a note is offered only once the question is answered.
        noteButton.setVisibility(View.GONE);
        // Removes notes left over from a previously answered question.
        notesLayout.removeAllViews();
    }

    /** The answered question: the chosen option red when wrong, the right one green. */
    public void showAnswer(String description, String content, List<Pair<String, String>> choices, int chosenIndex,
                           int rightIndex, String rightLetter, String analysis, List<NoteModel> notes) {
        showOptions(description, content, choices, chosenIndex, rightIndex);
        analysisView.setVisibility(View.VISIBLE);
        // For example, rightLetter "B" gives "正确答案 B" with the analysis on the next line.
        analysisView.setText(String.format(Locale.US, "正确答案 %s\n%s", rightLetter, analysis));
        noteButton.setVisibility(View.VISIBLE);
        showNotes(notes);
    }

    public void showNotes(List<NoteModel> notes) {
        notesLayout.removeAllViews();
        // notes must not be null; an empty list leaves the notes area blank.
        for (NoteModel note : notes) {
            TextView noteView = new TextView(root.getContext());
            // setPadding takes pixels, so the 12 is not scaled by screen density.
            noteView.setPadding(0, 12, 0, 12);
            // Each note becomes one line, such as "name: text  (5)", where the number is its
            // vote-up count.
            noteView.setText(String.format(Locale.US, "%s: %s  (%d)", note.userName, note.content, note.voteUpCount));
            notesLayout.addView(noteView);
        }
    }

    public void hideNotes() {
        notesLayout.removeAllViews();
    }

    private void showOptions(String description, String content, List<Pair<String, String>> choices,
                             int chosenIndex, int rightIndex) {
        descriptionView.setText(description);
        contentView.setContent(content);
        optionsLayout.removeAllViews();
        // Whether the question counts as answered depends on rightIndex alone.
        boolean answered = rightIndex >= 0;
        for (int i = 0; i < choices.size(); i++) {
            // Inflated against the options layout so its layout params apply, but not attached
            // until the addView below.
            View option = LayoutInflater.from(root.getContext())
                    .inflate(R.layout.biz_elevator_layout_task_answer_option, optionsLayout, false);
            ((TextView) option.findViewById(R.id.training_vocabulary_select_index)).setText(choices.get(i).first);
            ((WordSearchingView) option.findViewById(R.id.training_vocabulary_select_a)).setContent(choices.get(i).second);
            // The right-answer check comes first, so a correct choice shows green. For example,
            // chosen 1 and right 2 make row 1 red, row 2 green and the rest plain; -1 matches no
            // row.
            int background = i == rightIndex ? R.drawable.biz_elevator_bg_choice_right
                    : i == chosenIndex ? R.drawable.biz_elevator_bg_choice_wrong : R.drawable.biz_elevator_bg_choice;
            option.findViewById(R.id.training_choice_layout_select)
                    .setBackground(ContextCompat.getDrawable(root.getContext(), background));
            // Rows are inflated anew on each redraw, so answered rows never have a click listener.
            if (!answered) {
                // A final copy of i, because the anonymous listener cannot capture the loop
                // variable.
                final int index = i;
                option.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onChoice(index);
                    }
                });
            }
            optionsLayout.addView(option);
        }
    }
}
