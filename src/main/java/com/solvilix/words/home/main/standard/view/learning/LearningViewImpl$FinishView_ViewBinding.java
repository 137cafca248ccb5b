/*
 * Binds the finish panel of the learning screen: it stores the root view in the target and
 * attaches debounced click handlers to four test or action buttons. Each handler calls the
 * matching public method on LearningViewImpl.FinishView. unbind detaches all four handlers and
 * clears the root field, and it may be called only once.
 */
package com.solvilix.words.home.main.standard.view.learning;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvilix.words.R;

public class LearningViewImpl$FinishView_ViewBinding
        implements Unbinder {
    /**
     * Nulled by unbind, and it guards against a second call.
     */
    private LearningViewImpl.FinishView target;
    /**
     * The four button views are kept here rather than on the target, only so that unbind can
     * remove their listeners.
     */
    private View wordTestView;
    private View sentenceTestView;
    private View vocabularyTestView;
    private View moreWordsView;

    @UiThread
    public LearningViewImpl$FinishView_ViewBinding(final LearningViewImpl.FinishView target, View vf) {
        this.target = target;
        target.mViewRoot = Utils.findRequiredView(vf, R.id.home_main_learning_finish_root, "field 'mViewRoot'");
        // One local variable is reused for each button lookup, and each result is copied into its
        // field before the next lookup overwrites it.
        View view = Utils.findRequiredView(vf, R.id.home_main_learning_finish_word_test, "method 'onWordTestClicked'");
        wordTestView = view;
        // The word test button forwards to target.onWordTestClicked after debouncing.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View vf)
            {
                target.onWordTestClicked();
            }
        });
        view = Utils.findRequiredView(vf, R.id.home_main_learning_finish_sentence_test, "method 'onSentenceTestClicked'");
        sentenceTestView = view;
        // The sentence test button forwards to target.onSentenceTestClicked.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View vf)
            {
                target.onSentenceTestClicked();
            }
        });
        view = Utils.findRequiredView(vf, R.id.home_main_learning_finish_vocabulary_test, "method 'onVocabularyTestClicked'");
        vocabularyTestView = view;
        // The vocabulary test button forwards to target.onVocabularyTestClicked.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View vf)
            {
                target.onVocabularyTestClicked();
            }
        });
        view = Utils.findRequiredView(vf, R.id.home_main_learning_finish_more_words, "method 'onMoreWordsClicked'");
        moreWordsView = view;
        // The more-words button forwards to target.onMoreWordsClicked.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View vf)
            {
                target.onMoreWordsClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        LearningViewImpl.FinishView target = this.target;
        // Throws if unbind already ran, because target was set to null on the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mViewRoot = null;

        // Each listener is cleared before its field is dropped, so no button keeps a reference to
        // the target.
        wordTestView.setOnClickListener(null);
        wordTestView = null;
        sentenceTestView.setOnClickListener(null);
        sentenceTestView = null;
        vocabularyTestView.setOnClickListener(null);
        vocabularyTestView = null;
        moreWordsView.setOnClickListener(null);
        moreWordsView = null;
    }
}
