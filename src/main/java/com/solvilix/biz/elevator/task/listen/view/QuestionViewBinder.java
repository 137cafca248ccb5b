/*
 * Binds a PairedTaskDetail as a single-choice question row. The row has a header that shows either
 * the question text or an audio player, followed by option rows built from the question's pairs. A
 * full bind resets the header and hides every option row, adds rows if too few exist, then styles
 * the visible ones from the selection and answer fields. A bind with payloads only updates audio
 * progress and the play icon. Option rows are inflated once per holder and kept, with their click
 * listeners stored in view tags and rebound to the current question on every bind. Clicks mutate
 * the shared question object and are reported to the QuestionListener.
 */
package com.solvilix.biz.elevator.task.listen.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.bay.biz.wordsearching.WordSearchingView;
import com.solvilix.biz.elevator.R;
import com.solvilix.biz.elevator.task.listen.view.model.TaskDetail2;
import com.solvilix.biz.elevator.task.listen.view.model.PairedTaskDetail;
import com.solvilix.ui.cview.HorizontalProgressView;
import com.solvilix.util.DensityUtil;
import com.solvilix.util.MarkdownUtils;

import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

import org.apache.commons.lang.StringUtils;

public class QuestionViewBinder extends ItemViewBinder<PairedTaskDetail, QuestionViewBinder.QuestionViewHolder> {

    /**
     * Must be non-null: the audio controller and option clicks call it without a null check.
     */
    private QuestionListener listener;

    /**
     * Used to inflate option rows and resolve colors and drawables.
     */
    private Context context;

    public interface QuestionListener {

        void onOptionSelect(View option, int position);

        void onOptionConfirm(View option, int position);

        void onAudioToggle(int questionPosition, boolean clicked);

        void onWordClick(View wordView, String word);

    }

    public QuestionViewBinder(Context context, @NonNull QuestionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * One instance lives in each option row's content view tag. Its listener is set in
     * updateOptions, and word clicks are dropped until then.
     */
    private static class WordClickListener implements WordSearchingView.OnWordClickListener {
        private QuestionListener listener;

        @Override
        public void onWordClick(View wordView, String word) {
            if (listener != null) {
                listener.onWordClick(wordView, word);
            }
        }

        public void setListener(QuestionListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Holds the header views and the options container. The option rows inside it are managed by
     * the binder's helper methods, not here.
     */
    static class QuestionViewHolder extends RecyclerView.ViewHolder {

        private View layout;

        private WordSearchingView questionText;
        private View audioLayout;
        private ImageView audioController;
        private HorizontalProgressView audioProgress;
        private LinearLayout optionsLayout;
        private TextView optionIndex;
        /**
         * Bottom margin from the layout, kept so bindQuestion can undo the 30dp margin that
         * markWrongOption applies.
         */
        private int optionsBottomMargin;

        public QuestionViewHolder(View itemView, final QuestionListener listener) {
            super(itemView);
            layout = itemView.findViewById(R.id.training_question_layout);
            questionText = itemView.findViewById(R.id.training_question_text);
            questionText.setWordClickable(true);
            questionText.setOnWordClickListener(new WordSearchingView.OnWordClickListener() {
                @Override
                public void onWordClick(View wordView, String word) {
                    if (listener != null) {
                        listener.onWordClick(wordView, word);
                    }
                }
            });
            audioLayout = itemView.findViewById(R.id.training_question_audio_layout);
            optionIndex = itemView.findViewById(R.id.training_listen_option_answer_index);
            audioController = itemView.findViewById(R.id.training_listen_audio_controller);
            audioProgress = itemView.findViewById(R.id.training_listen_audio_progress);
            audioController.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // clicked is true for taps on the controller; toggleAudio passes false.
                    listener.onAudioToggle(getAdapterPosition(), true);
                }
            });
            optionsLayout = itemView.findViewById(R.id.training_layout_option);
            // Captured once, before any bind can change it, to serve as the baseline margin.
            optionsBottomMargin = ((LinearLayout.LayoutParams) optionsLayout.getLayoutParams()).bottomMargin;
        }
    }

    @Override
    @NonNull
    protected QuestionViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return inflateViewHolder(inflater, container);
    }

    @Override
    protected void onBindViewHolder(@NonNull QuestionViewHolder holder, @NonNull PairedTaskDetail question) {
        bindQuestion(holder, question);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onBindViewHolder(@NonNull QuestionViewHolder holder, @NonNull PairedTaskDetail question, @NonNull List payloads) {
        bindQuestionPayload(holder, question, payloads);
    }

    @NonNull
    protected QuestionViewHolder inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        View itemView = inflater.inflate(R.layout.biz_elevator_layout_task_question_single_choice, container, false);
        return new QuestionViewHolder(itemView, listener);
    }

    /**
     * Order matters: all rows are hidden before updateOptions reveals only pairs.size() of them.
     * For example, a holder with four rows bound to three pairs shows rows 0–2 and keeps row 3
     * hidden.
     */
    protected void bindQuestion(@NonNull QuestionViewHolder holder, @NonNull PairedTaskDetail question) {
        bindQuestionHeader(holder, question);
        hideOptions(holder);
        LinearLayout.LayoutParams optionsParams = (LinearLayout.LayoutParams) holder.optionsLayout.getLayoutParams();
        // Restores the layout margin, since a previous bind of this holder may have enlarged it in
        // markWrongOption.
        optionsParams.bottomMargin = holder.optionsBottomMargin;
        holder.optionsLayout.setLayoutParams(optionsParams);
        // With null or empty pairs every option row stays hidden.
        if (question.pairs != null && !question.pairs.isEmpty()) {
            inflateOptions(holder, question);
            updateOptions(holder, question);
        }
    }

    protected void bindQuestionPayload(@NonNull QuestionViewHolder holder, @NonNull PairedTaskDetail question,
                                       @NonNull List<Object> payloads) {
        // An empty payload list means a normal bind, so the full bind runs.
        if (payloads.isEmpty()) {
            bindQuestion(holder, question);
        }else {
            // partial updates only touch the audio progress and the play state
            for (Object payload : payloads) {
                if (payload instanceof TaskDetail2.TimeRange) {
                    // Values are written back into the question so a later full bind shows the
                    // same state. An end of 0 or less keeps the known duration; e.g. a range of
                    // 1200 to 0 moves progress to 1200 and leaves duration as it was.
                    question.progress = ((TaskDetail2.TimeRange) payload).start;
                    if (((TaskDetail2.TimeRange) payload).end > 0) {
                        question.duration = ((TaskDetail2.TimeRange) payload).end;
                    }
                    holder.audioProgress.setProgress(question.progress);
                    holder.audioProgress.setMaxProgress(question.duration);
                }else if (payload instanceof TaskDetail2.AccessFlags) {
                    // Same icon rule as bindQuestionHeader: enabled shows the play icon, disabled
                    // the stop icon.
                    question.enabled = ((TaskDetail2.AccessFlags) payload).granted;
                    if (question.enabled) {
                        holder.audioController.setImageResource(R.drawable.biz_elevator_icon_listen_question_play);
                    }else {
                        holder.audioController.setImageResource(R.drawable.biz_elevator_icon_listen_question_stop);
                    }
                }
            }
        }
    }

    // ------------------------------------------------------------------
    // helper functions
    // ------------------------------------------------------------------

    private void bindQuestionHeader(QuestionViewHolder holder, PairedTaskDetail question) {
        // Made visible first because an earlier bind may have hidden it for an empty label.
        holder.layout.setVisibility(View.VISIBLE);
        // Audio mode needs all three conditions: finished, a non-blank title, and at least one
        // keyword. Otherwise the markdown label is shown, and an empty label hides the whole
        // header.
        if (question.finished && StringUtils.isNotBlank(question.title) && !question.keywords.isEmpty()) {
            holder.audioLayout.setVisibility(View.VISIBLE);
            holder.questionText.setVisibility(View.GONE);
        }else {
            holder.audioLayout.setVisibility(View.GONE);
            holder.questionText.setVisibility(View.VISIBLE);
            holder.questionText.setText(MarkdownUtils.fromMarkdown(question.label));
            if (TextUtils.isEmpty(question.label)) {
                holder.layout.setVisibility(View.GONE);
            }
        }
        if (question.enabled) {
            holder.audioController.setImageResource(R.drawable.biz_elevator_icon_listen_question_play);
        }else {
            holder.audioController.setImageResource(R.drawable.biz_elevator_icon_listen_question_stop);
        }
        // Progress and duration are applied in both modes, so the player is current whenever it
        // becomes visible.
        holder.audioProgress.setProgress(question.progress);
        holder.audioProgress.setMaxProgress(question.duration);
        // Starred questions show count+1 with a dot, e.g. count 2 shows "3.".
        if (question.starred) {
            holder.optionIndex.setVisibility(View.VISIBLE);
            holder.optionIndex.setText(String.format(Locale.US, "%d.", question.count + 1));
        }else {
            holder.optionIndex.setVisibility(View.GONE);
        }
    }

    /**
     * Hides rather than removes rows, so their tagged listeners survive for reuse.
     */
    private void hideOptions(QuestionViewHolder holder) {
        for (int i = 0; i < holder.optionsLayout.getChildCount(); i++) {
            View option = holder.optionsLayout.getChildAt(i);
            option.setVisibility(View.GONE);
        }
    }

    /**
     * Only adds rows and never removes them, so a holder's row count is the largest pairs size it
     * has been bound to. Each new row gets its own WordClickListener and OptionClickListener in
     * view tags. Rows are added hidden for updateOptions to reveal.
     */
    private void inflateOptions(QuestionViewHolder holder, PairedTaskDetail question) {
        if (holder.optionsLayout.getChildCount() < question.pairs.size()) {
            for (int i = holder.optionsLayout.getChildCount(); i < question.pairs.size(); i++) {
                View option = LayoutInflater.from(context)
                    .inflate(R.layout.biz_elevator_layout_task_answer_option, holder.optionsLayout, false);
                WordSearchingView content = option.findViewById(R.id.training_vocabulary_select_a);
                WordClickListener wordClickListener = new WordClickListener();
                content.setTag(wordClickListener);
                content.setOnWordClickListener(wordClickListener);
                OptionClickListener optionClickListener = new OptionClickListener();
                option.setOnClickListener(optionClickListener);
                option.setTag(optionClickListener);
                holder.optionsLayout.addView(option);
                option.setVisibility(View.GONE);
                // Rows after the first get margin2 above them. A row keeps its index for the life
                // of the holder, so row 0 never needs it.
                if (i != 0) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) option.getLayoutParams();
                    params.topMargin = option.getContext().getResources().getDimensionPixelOffset(R.dimen.margin2);
                }
            }
        }
    }

    /**
     * Colors and backgrounds of each visible row are reset before the archived marking below,
     * because a recycled row may still carry right or wrong styling.
     */
    private void updateOptions(QuestionViewHolder holder, PairedTaskDetail question) {
        for (int index = 0; index < question.pairs.size(); index++) {
            // Guard against a row being missing; after inflateOptions the count is normally at
            // least pairs.size().
            if (index < holder.optionsLayout.getChildCount()) {
                View option = holder.optionsLayout.getChildAt(index);
                option.setVisibility(View.VISIBLE);
                View optionLayout = option.findViewById(R.id.training_choice_layout_select);
                TextView indexText = option.findViewById(R.id.training_vocabulary_select_index);
                indexText.setTextColor(ContextCompat.getColor(context, R.color.color_base_text1));
                indexText.setText(question.pairs.get(index).first);
                WordSearchingView contentText = option.findViewById(R.id.training_vocabulary_select_a);
                contentText.setTextColor(ContextCompat.getColor(context, R.color.color_base_text1));
                contentText.setContent(question.pairs.get(index).second);
                // Tags are set in inflateOptions. Rebinding here points a reused row at the
                // current question, index and listener.
                WordClickListener wordClickListener = (WordClickListener) contentText.getTag();
                wordClickListener.setListener(listener);
                OptionClickListener optionClickListener = (OptionClickListener) option.getTag();
                optionClickListener.bind(question, index, holder.optionsLayout, listener);
                // Unarchived: word lookup is off, and only the row at selectedIndex gets the
                // selected background. Archived: words are clickable, and all rows start plain
                // before marking.
                if (!question.archived) {
                    contentText.setWordClickable(false);
                    if (index == question.selectedIndex) {
                        optionLayout.setBackground(ContextCompat.getDrawable(context,
                            R.drawable.biz_elevator_bg_choice_selected));
                    }else {
                        optionLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.biz_elevator_bg_choice));
                    }
                }else {
                    contentText.setWordClickable(true);
                    optionLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.biz_elevator_bg_choice));
                }
            }
        }
        // For example, with selectedIndex 1 and lastIndex 2, row 1 is marked wrong and row 2
        // right. When selectedIndex equals lastIndex, only that row is marked right. A
        // selectedIndex of -1 marks nothing.
        if (question.archived) {
            if (question.selectedIndex != -1 && question.selectedIndex != question.lastIndex) {
                markWrongOption(holder, question.selectedIndex, question.lastIndex);
            }
            if (question.selectedIndex != -1 && question.lastIndex != -1 && question.selectedIndex == question.lastIndex) {
                markRightOption(holder, question.lastIndex);
            }
        }
    }

    /**
     * Right styling uses the right background and color_base_bg2 for both the index and content
     * text.
     */
    private void markRightOption(QuestionViewHolder holder, int rightIndex) {
        View option = holder.optionsLayout.getChildAt(rightIndex);
        View optionLayout = option.findViewById(R.id.training_choice_layout_select);
        optionLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.biz_elevator_bg_choice_right));
        TextView contentText = option.findViewById(R.id.training_vocabulary_select_a);
        contentText.setTextColor(ContextCompat.getColor(context, R.color.color_base_bg2));
        TextView indexText = option.findViewById(R.id.training_vocabulary_select_index);
        indexText.setTextColor(ContextCompat.getColor(context, R.color.color_base_bg2));
    }

    private void markWrongOption(QuestionViewHolder holder, int wrongIndex, int rightIndex) {
        View option = holder.optionsLayout.getChildAt(wrongIndex);
        View optionLayout = option.findViewById(R.id.training_choice_layout_select);
        optionLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.biz_elevator_bg_choice_wrong));
        TextView contentText = option.findViewById(R.id.training_vocabulary_select_a);
        contentText.setTextColor(ContextCompat.getColor(context, R.color.biz_elevator_color_e55_red_d13));
        TextView indexText = option.findViewById(R.id.training_vocabulary_select_index);
        indexText.setTextColor(ContextCompat.getColor(context, R.color.biz_elevator_color_e55_red_d13));
        // A lastIndex of -1 leaves only the wrong row marked.
        if (rightIndex != -1) {
            markRightOption(holder, rightIndex);
        }
        // The options block gets a 30dp bottom margin whenever a wrong row is shown; bindQuestion
        // restores the layout margin on the next full bind.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.optionsLayout.getLayoutParams();
        layoutParams.bottomMargin = DensityUtil.dpToPx(context, 30f);
        holder.optionsLayout.setLayoutParams(layoutParams);
    }

    /**
     * One instance per row, rebound on each bind, so it acts on whatever question and index were
     * last bound to that row.
     */
    private static class OptionClickListener implements View.OnClickListener {

        private PairedTaskDetail question;
        private int index;
        private ViewGroup optionsGroup;
        private QuestionListener listener;

        @Override
        public void onClick(View v) {
            // Clicks on archived questions are ignored.
            if (!question.archived) {
                // Clearing every row first leaves at most one row highlighted.
                clearSelection(optionsGroup);
                question.selectedIndex = index;
                // The row index is not passed to the listener: it is written to
                // question.selectedIndex, and the callback gets question.count. Unstarred
                // questions only report the selection without highlighting the row here. Starred
                // questions highlight the row immediately and report a confirm.
                if (!question.starred) {
                    listener.onOptionSelect(v, question.count);
                }else {
                    View optionLayout = v.findViewById(R.id.training_choice_layout_select);
                    optionLayout.setBackground(ContextCompat.getDrawable(v.getContext(),
                        R.drawable.biz_elevator_bg_choice_selected));
                    listener.onOptionConfirm(v, question.count);
                }
            }
        }

        /**
         * Called from updateOptions on every full bind; onClick relies on question and listener
         * having been set this way.
         */
        void bind(PairedTaskDetail question, int index, ViewGroup optionsGroup, QuestionListener listener) {
            this.question = question;
            this.index = index;
            this.optionsGroup = optionsGroup;
            this.listener = listener;
        }

        private void clearSelection(ViewGroup optionsGroup) {
            for (int i = 0; i < optionsGroup.getChildCount(); i++) {
                View choice = optionsGroup.getChildAt(i);
                View optionLayout = choice.findViewById(R.id.training_choice_layout_select);
                optionLayout.setBackground(ContextCompat.getDrawable(optionsGroup.getContext(),
                    R.drawable.biz_elevator_bg_choice));
            }
        }
    }

    /**
     * Lets outside code toggle audio for a question; clicked is false to tell it apart from a tap
     * on the controller.
     */
    public void toggleAudio(int questionPosition) {
        listener.onAudioToggle(questionPosition, false);
    }

}
