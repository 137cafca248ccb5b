/*
 * Drives the learning progress header: it finds its subviews once, sizes three stage segments by
 * weight and shows either the latest word with pronunciation and remaining count, or an all-done
 * message. LearningStateHelper turns presenter data into the plain values bind needs, picking the
 * UK or US pronunciation by audio type. Taps on the root and calls to triggerAction both go to the
 * same ClickListener. The finished flag records which of the two states bind last chose, so other
 * code can ask whether a word is shown.
 */
package com.solvilix.words.phrase.learning.view;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.words.R;
import com.solvilix.words.phrase.learning.thiz.data.PhraseLearnPresenter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class LearningStates {

    private Activity activity;
    private View root;

    private LinearLayout progressContainer;
    private View firstStage;
    private View secondStage;
    private View thirdStage;
    private ViewGroup wordContainer;
    private TextView wordView;
    private TextView pronunciationView;
    private TextView leftCountView;
    private TextView allDoneView;

    /**
     * True until a bind shows a word, so an unbound header counts as done.
     */
    private boolean finished = true;

    public LearningStates(Activity activity, View root) {
        this.activity = activity;
        this.root = root;
        progressContainer = ((LinearLayout) this.root.findViewById(
                R.id.phrase_learning_progress_view_container));
        firstStage = this.root.findViewById(R.id.phrase_learning_progress_view_first_stage);
        secondStage = this.root.findViewById(R.id.phrase_learning_progress_view_second_stage);
        thirdStage = this.root.findViewById(R.id.phrase_learning_progress_view_third_stage);
        wordContainer = ((ViewGroup) this.root.findViewById(
                R.id.phrase_learning_progress_word_container));
        wordView = ((TextView) this.root.findViewById(R.id.phrase_learning_progress_word));
        pronunciationView = ((TextView) this.root.findViewById(R.id.phrase_learning_progress_pronunciation));
        leftCountView = ((TextView) this.root.findViewById(R.id.phrase_learning_progress_left_cnt));
        allDoneView = ((TextView) this.root.findViewById(R.id.phrase_learning_progress_init));

        // The whole header is tappable and reports the same event as triggerAction.
        this.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onProgressClick();
                }
            }
        });

        wordView.setTypeface(TypefaceCache.getTypeface(activity, "NotoSans-Regular.otf"));
        pronunciationView.setTypeface(TypefaceCache.getTypeface(activity, "segoeui.otf"));
    }

    /**
     * May stay null; taps and triggers are then ignored.
     */
    private ClickListener listener;

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    /**
     * A new list each call, word view first then pronunciation; callers that read the first view's
     * height rely on this order.
     */
    public List<View> getTextViews() {
        List<View> views = new ArrayList<View>();
        views.add(wordView);
        views.add(pronunciationView);
        return views;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Raises the same event as tapping the header, for callers that act without a real tap.
     */
    public void triggerAction() {
        if (listener != null) {
            listener.onProgressClick();
        }
    }

    /**
     * A null helper leaves the header unchanged; weights are applied in both states before the
     * text is chosen.
     */
    public void bind(LearningStateHelper helper) {
        if (helper == null) {
            return;
        }
        applyWeights(helper.total, helper.firstStage, helper.secondStage, helper.thirdStage);
        // A null or empty word switches to the all-done state.
        if (helper.word != null && !StringUtils.isEmpty(helper.word)) {
            finished = false;
            wordView.setText(helper.word);
            // Without a pronunciation the old text is cleared so it cannot stay from a previous
            // word.
            if (helper.pronunciation == null || StringUtils.isEmpty(helper.pronunciation)) {
                pronunciationView.setText("");
            } else {
                // Wrapped in slashes and parsed as HTML, so tags or entities inside it are
                // rendered; "ab" shows as "/ab/".
                pronunciationView.setText(Html.fromHtml("/" + helper.pronunciation + "/"));
            }
            // The {count} placeholder in the resource string is replaced by the remaining count,
            // then the string is parsed as HTML for its markup; a count of 8 puts "8" in its
            // place.
            String text = activity.getResources()
                    .getString(R.string.text_phrase_progress_left)
                    .replace("{count}", String.valueOf(helper.leftCount));
            leftCountView.setText(Html.fromHtml(text));
            allDoneView.setVisibility(View.GONE);
            wordContainer.setVisibility(View.VISIBLE);
        } else {
            // The all-done message gets the same {count} substitution but from a different string
            // resource.
            finished = true;
            String text = activity.getResources()
                    .getString(R.string.text_phrase_progress_all)
                    .replace("{count}", String.valueOf(helper.leftCount));
            allDoneView.setText(Html.fromHtml(text));
            allDoneView.setVisibility(View.VISIBLE);
            wordContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The weight sum is the day's total, so each stage takes weight/total of the row: with total
     * 20 and weights 5, 3, 12 they take a quarter, 15 percent and 60 percent; if the weights add
     * up to less than total, the rest of the row stays empty.
     */
    private void applyWeights(int total, int first, int second, int third) {
        progressContainer.setWeightSum(total);

        // The stage views must be children of a LinearLayout for this cast; the params are set
        // back so the new weight triggers a layout.
        LinearLayout.LayoutParams firstParams
                = ((LinearLayout.LayoutParams) firstStage.getLayoutParams());
        firstParams.weight = first;
        firstStage.setLayoutParams(firstParams);

        LinearLayout.LayoutParams secondParams
                = ((LinearLayout.LayoutParams) secondStage.getLayoutParams());
        secondParams.weight = second;
        secondStage.setLayoutParams(secondParams);

        LinearLayout.LayoutParams thirdParams
                = ((LinearLayout.LayoutParams) thirdStage.getLayoutParams());
        thirdParams.weight = third;
        thirdStage.setLayoutParams(thirdParams);
    }

    /**
     * Plain holder of what bind displays; fields left unset read as 0 or null.
     */
    public static class LearningStateHelper {
        public int total;
        public int firstStage;
        public int secondStage;
        public int thirdStage;
        public int leftCount;
        public String word;
        public String pronunciation;

        /**
         * Returns null for null data, which bind treats as nothing to show.
         */
        public static LearningStateHelper fromData(
                PhraseLearnPresenter.CommonData data,
                AudioType audioType
        ) {
            LearningStateHelper helper = null;
            if (data != null) {
                helper = new LearningStateHelper();
                helper.total = data.numToday;
                // Remaining is today's count minus finished ones, so 20 today with 12 finished
                // leaves 8.
                helper.leftCount = data.numToday - data.numFinished;
                // Segment weights come from the second-stage, third-stage and finished counts, in
                // that order.
                helper.firstStage = data.numStage2;
                helper.secondStage = data.numStage3;
                helper.thirdStage = data.numFinished;
                if (data.prevVocabulary != null) {
                    helper.word = data.prevVocabulary.content;
                    // MUTE shows the UK form; any other audio type leaves the pronunciation null,
                    // which bind shows as empty.
                    if (audioType == AudioType.MUTE || audioType == AudioType.UK) {
                        helper.pronunciation = data.prevVocabulary.pronunciations.uk;
                    } else if (audioType == AudioType.US) {
                        helper.pronunciation = data.prevVocabulary.pronunciations.us;
                    }
                }
            }
            return helper;
        }
    }

    /**
     * Receives header taps and triggerAction calls.
     */
    public interface ClickListener {
        void onProgressClick();
    }

}
