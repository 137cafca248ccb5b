/*
 * Binds each PlaceholderList item to a card with a question area and a column of fill-in rows. The
 * question area shows either markdown text or an audio bar with play icon and progress. The rows
 * are EditTexts that are inflated on demand into fillLayout and reused across binds. Each row's
 * EditText keeps one AnswerTextWatcher in its tag; the bind points that watcher at the current
 * item and row, so typing writes into item.rightItems and reports item.columns to the listener.
 * Archived items lock the rows and color each one by comparing its rightItems entry with its
 * leftItems entry.
 */
package com.solvilix.biz.elevator.task.listen.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.bay.biz.wordsearching.WordSearchingView;
import com.solvilix.biz.base.cview.ShadowLayout;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.biz.elevator.R;
import com.solvilix.biz.elevator.task.listen.view.model.PlaceholderList;
import com.solvilix.ui.cview.HorizontalProgressView;
import com.solvilix.util.DensityUtil;
import com.solvilix.util.MarkdownUtils;

import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

import org.apache.commons.lang.StringUtils;

public class BlankFillingViewBinder extends ItemViewBinder<PlaceholderList, BlankFillingViewBinder.BlankFillingViewHolder> {

    /**
     * Callbacks to the host: word taps inside the question text, and answer edits, which pass the
     * item's columns value rather than the row index.
     */
    interface BlankFillingListener {

        void onWordClicked(View view, String word);

        void onAnswerChanged(int count);
    }

    private Context context;
    @NonNull
    private BlankFillingListener listener;

    public BlankFillingViewBinder(Activity activity, BlankFillingListener listener) {
        this.context = activity;
        this.listener = listener;
    }

    @NonNull
    @Override
    protected BlankFillingViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createBlankFillingViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull BlankFillingViewHolder holder, @NonNull PlaceholderList item) {
        bindBlankFillingViewHolder(holder, item);
    }

    @NonNull
    protected BlankFillingViewHolder createBlankFillingViewHolder(@NonNull LayoutInflater inflater,
                                                                  @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.biz_elevator_layout_task_question_blank_filling, parent, false);
        return new BlankFillingViewHolder(view, listener);
    }

    /**
     * Order matters here. Every existing row is hidden first, missing rows are inflated, and then
     * only the first item.rows rows are shown again, so rows left over from a longer item bound
     * earlier stay hidden.
     */
    protected void bindBlankFillingViewHolder(@NonNull BlankFillingViewHolder holder,
                                              @NonNull final PlaceholderList item) {
        //原文片段
        bindQuestion(holder, item);

        //未使用的重置状态
        hideAnswerFields(holder);

        ensureAnswerFields(holder, item);

        // After ensureAnswerFields the child count is at least rows, so the guard below holds for
        // every i. For archived items, rightItems and leftItems must each hold at least rows
        // entries or get(i) throws.
        for (int i = 0; i < item.rows; i++) {

            if (i < holder.fillLayout.getChildCount()) {
                View child = holder.fillLayout.getChildAt(i);
                // The neutral background is reset first because a recycled row may still carry the
                // right or wrong background from an archived item.
                child.findViewById(R.id.training_listen_fill_item)
                        .setBackground(ContextCompat.getDrawable(context, R.drawable.biz_elevator_bg_choice));
                child.setVisibility(View.VISIBLE);
                TextView answerIndex = (TextView) child.findViewById(R.id.training_listen_fill_answer_index);
                // Numbering appears only with two or more rows: rows = 3 gives 1), 2), 3), and a
                // single row shows no index.
                if (item.rows > 1) {
                    answerIndex.setVisibility(View.VISIBLE);
                    answerIndex.setText(String.format(Locale.US, "%d)", i + 1));
                } else {
                    answerIndex.setVisibility(View.GONE);
                }
                EditText editText = (EditText) child.findViewById(R.id.training_listen_fill_content);
                editText.setTypeface(TypefaceCache.getTypeface(context, "NotoSans-Regular.otf"));
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setSingleLine();
                // The last row gets Done and earlier rows get Next, so the keyboard action moves
                // from row to row and closes on the final one.
                if (i == item.rows - 1) {
                    //最后一个
                    editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                } else {
                    editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                }
                //重置监听之前的监听
                AnswerTextWatcher tw = (AnswerTextWatcher) editText.getTag();
                // The watcher is pointed at this item and row, then detached, so the setText calls
                // below neither overwrite rightItems nor fire onAnswerChanged. It is attached
                // again at the end of the loop body.
                tw.bindAnswer(item, i, listener);
                editText.removeTextChangedListener(tw);
                //右方答案提示增加字体Noto
                TextView rightAnswerTextView = (TextView) child.findViewById(R.id.training_listen_right_answer);
                rightAnswerTextView.setTypeface(TypefaceCache.getTypeface(context, "NotoSans-Regular.otf"));
                if (item.archived) {

                    // Archived rows are read-only and bold, and show the stored answer from
                    // rightItems.
                    editText.getPaint().setFakeBoldText(true);
                    setEditEnabled(editText, false);
                    editText.setText(item.rightItems.get(i));

                    // The comparison ignores surrounding spaces and case: 'Apple ' against 'apple'
                    // counts as a match and gets the right-answer style, while 'apples' does not.
                    if (TextUtils.equals(item.rightItems.get(i).trim().toLowerCase(),
                            item.leftItems.get(i).trim().toLowerCase())) {
                        child.findViewById(R.id.training_listen_fill_item)
                                .setBackground(ContextCompat.getDrawable(context, R.drawable.biz_elevator_bg_choice_right));
                        editText.setTextColor(ContextCompat.getColor(context, R.color.color_base_bg2));
                        answerIndex.setTextColor(ContextCompat.getColor(context, R.color.color_base_bg2));
                        rightAnswerTextView.setVisibility(View.GONE);


                    } else {
                        // On a mismatch the row turns red and the leftItems entry is shown in the
                        // right-answer view beside it.
                        child.findViewById(R.id.training_listen_fill_item)
                                .setBackground(ContextCompat.getDrawable(context, R.drawable.biz_elevator_bg_choice_wrong));
                        editText.setTextColor(ContextCompat.getColor(context, R.color.biz_elevator_color_e55_red_d13));
                        answerIndex.setTextColor(ContextCompat.getColor(context, R.color.biz_elevator_color_e55_red_d13));
                        rightAnswerTextView.setVisibility(View.VISIBLE);
                        rightAnswerTextView.setText(item.leftItems.get(i));
                    }


                } else {
                    editText.setTextColor(ContextCompat.getColor(context, R.color.color_base_text1));
                    // The index color is restored from the ColorStateList saved in the tag when
                    // the row was inflated, which undoes the color set by an earlier archived
                    // bind.
                    answerIndex.setTextColor((ColorStateList) answerIndex.getTag());
                    editText.getPaint().setFakeBoldText(false);
                    setEditEnabled(editText, true);
                    // The field is cleared on every non-archived bind. Because the watcher is
                    // detached, this does not clear the matching rightItems entry.
                    editText.setText("");
                    rightAnswerTextView.setVisibility(View.GONE);
                }
                editText.addTextChangedListener(tw);
            }
        }
    }

    /**
     * Blocks focus and clicks to make the field read-only without calling setEnabled; passing true
     * restores both for editing.
     */
    private void setEditEnabled(EditText editText, boolean enable) {
        editText.setFocusableInTouchMode(enable);
        editText.setFocusable(enable);
        editText.setClickable(enable);
    }

    private void bindQuestion(BlankFillingViewHolder holder, PlaceholderList item) {
        holder.questionLayout.setVisibility(View.VISIBLE);
        // Text mode is used unless the item is finished, has a non-blank title and has at least
        // one keyword; only then is the audio bar shown instead.
        if (!item.finished || StringUtils.isBlank(item.title) || item.keywords.isEmpty()) {
            //原文
            holder.audioLayout.setVisibility(View.GONE);
            holder.questionText.setVisibility(View.VISIBLE);
            holder.questionText.setContent(
                    MarkdownUtils.fromMarkdown(item.label));
            // With an empty label the whole question area is hidden, even though the text view was
            // filled above.
            if (TextUtils.isEmpty(item.label)) {
                holder.questionLayout.setVisibility(View.GONE);
            }
        } else {
            //音频
            holder.audioLayout.setVisibility(View.VISIBLE);
            holder.questionText.setVisibility(View.GONE);
        }
        // The icon follows item.enabled; progress and its maximum are refreshed on every bind.
        if (item.enabled) {
            holder.audioController.setImageResource(R.drawable.biz_elevator_icon_listen_question_play);
        } else {
            holder.audioController.setImageResource(R.drawable.biz_elevator_icon_listen_question_stop);
        }
        holder.audioProgress.setProgress(item.progress);
        holder.audioProgress.setMaxProgress(item.duration);


        //是否展示题号
        if (item.starred) {
            holder.answerIndex.setVisibility(View.VISIBLE);
            // The number shown is columns plus one, so columns = 0 gives '1.'.
            holder.answerIndex.setText(String.format(Locale.US, "%d.", item.columns + 1));
        } else {
            holder.answerIndex.setVisibility(View.GONE);
        }
    }

    /**
     * Hides every row, not just the first item.rows; the bind loop shows again the ones it needs.
     */
    private void hideAnswerFields(BlankFillingViewHolder holder) {
        for (int i = 0, size = holder.fillLayout.getChildCount(); i < size; i++) {
            View child = holder.fillLayout.getChildAt(i);
            child.setVisibility(View.GONE);
        }
    }

    private void ensureAnswerFields(BlankFillingViewHolder holder, PlaceholderList item) {
        // Rows are only ever added, never removed, so fillLayout grows to the largest rows value
        // this holder has seen, and hidden extra rows are reused later.
        if (holder.fillLayout.getChildCount() < item.rows) {
            for (int i = holder.fillLayout.getChildCount(); i < item.rows; i++) {
                View layout = View.inflate(context, R.layout.biz_elevator_layout_task_answer_fill, null);
                TextView answerIndex = (TextView) layout.findViewById(R.id.training_listen_fill_answer_index);
                // Saves the layout's original index colors in the tag; the non-archived branch of
                // the bind reads them back.
                answerIndex.setTag(answerIndex.getTextColors());
                if (item.rows > 1) {
                    answerIndex.setVisibility(View.VISIBLE);
                    answerIndex.setText(String.format(Locale.US, "%d)", i + 1));
                } else {
                    answerIndex.setVisibility(View.GONE);
                }
                EditText editText = (EditText) layout.findViewById(R.id.training_listen_fill_content);
                // Each new field gets its own watcher, attached now and stored in its tag. The
                // bind loop casts that tag back to AnswerTextWatcher, so the tag must not be
                // replaced.
                AnswerTextWatcher tw = new AnswerTextWatcher();
                editText.addTextChangedListener(tw);
                editText.setTag(tw);
                editText.setHint("请填写单词");
                editText.setHintTextColor(ContextCompat.getColor(context, R.color.color_base_text4));
                // Rows fill the width, with 2dp above and below.
                holder.fillLayout.addView(layout, createAnswerParams(0, 2, 0, 2));
            }
        }
    }

    private LinearLayout.LayoutParams createAnswerParams(int leftDp, int topDp, int rightDp, int bottomDp) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtil.dip2px(context, topDp);
        params.leftMargin = DensityUtil.dip2px(context, leftDp);
        params.rightMargin = DensityUtil.dip2px(context, rightDp);
        params.bottomMargin = DensityUtil.dip2px(context, bottomDp);
        return params;
    }

    /**
     * Writes a row's text back into its item's rightItems. One instance lives as long as its
     * EditText and is pointed at a new item and row on each bind through bindAnswer.
     */
    public static class AnswerTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        private BlankFillingListener listener;

        @Override
        public void afterTextChanged(Editable s) {
            // Only positions inside rightItems are written; any other position is ignored, and so
            // is a change before the first bindAnswer (the row's setSingleLine sets its text).
            if (question != null && position >= 0 && position < question.rightItems.size()) {
                // The list entry is replaced in place, so the item held by the adapter carries the
                // typed answers; the listener then gets the item's columns value.
                question.rightItems.set(position, s.toString());
                if (listener != null) {
                    listener.onAnswerChanged(question.columns);
                }
            }
        }

        private PlaceholderList question;
        private int position;

        /**
         * Until this is called for a bind, edits in the field still go to the previously bound
         * item and row.
         */
        public void bindAnswer(PlaceholderList question, int position, BlankFillingListener listener) {
            this.question = question;
            this.position = position;
            this.listener = listener;
        }
    }

    /**
     * Holds the question area, the audio controls and the fillLayout that contains the inflated
     * answer rows.
     */
    static class BlankFillingViewHolder extends RecyclerView.ViewHolder {

        private View questionLayout;

        private WordSearchingView questionText;

        private TextView answerIndex;

        private ShadowLayout audioLayout;
        private ImageView audioController;
        private HorizontalProgressView audioProgress;

        private LinearLayout fillLayout;

        public BlankFillingViewHolder(View itemView, final BlankFillingListener listener) {
            super(itemView);
            questionLayout = itemView.findViewById(R.id.training_question_layout);
            questionText = (WordSearchingView) itemView.findViewById(R.id.training_question_text);
            questionText.setWordClickable(true);
            // Word taps in the question text are forwarded to the listener passed in at creation.
            questionText.setOnWordClickListener(new WordSearchingView.OnWordClickListener() {
                @Override
                public void onWordClick(View view, String word) {
                    if (listener != null) {
                        listener.onWordClicked(view, word);
                    }
                }
            });
            //题号
            answerIndex = (TextView) itemView.findViewById(R.id.training_listen_fill_answer_index);
            audioController = (ImageView) itemView.findViewById(R.id.training_listen_audio_controller);
            audioProgress = (HorizontalProgressView) itemView.findViewById(R.id.training_listen_audio_progress);
            audioLayout = (ShadowLayout) itemView.findViewById(R.id.training_layout_question_audio);
            fillLayout = (LinearLayout) itemView.findViewById(R.id.training_layout_fill);
        }
    }
}
