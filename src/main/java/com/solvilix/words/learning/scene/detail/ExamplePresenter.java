/*
 * Builds a header in code and adds it to the activity's comment list, so
 * scene_example_comment_list must already be in the activity's content view when the constructor
 * runs. setExample fills the header and turns each run of letters in the sentence into a
 * ClickableSpan that passes that word to the Listener. The comment button reports to the same
 * Listener. Taps made before setListener are dropped, because every handler checks for a null
 * listener.
 */
package com.solvilix.words.learning.scene.detail;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.biz.common.cview.loading.LoadingRecyclerView;
import com.solvilix.words.R;
import com.solvilix.words.common.model.SceneExample;

/**
 * The example at the head of its comment list: the sentence, each word of it tappable for a
 * look-up, its translation and source, its votes, and a button to comment.
 */
public class ExamplePresenter {

    private SceneExample example;
    private Listener listener;
    private TextView content;
    private TextView translation;
    private TextView counts;

    public ExamplePresenter(Activity activity) {
        LinearLayout header = new LinearLayout(activity);
        header.setOrientation(LinearLayout.VERTICAL);
        content = new TextView(activity);
        content.setTextSize(18);
        // Without LinkMovementMethod the ClickableSpans set in setExample get no taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        translation = new TextView(activity);
        counts = new TextView(activity);
        Button comment = new Button(activity);
        comment.setText("评论");
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCommentClick();
                }
            }
        });
        header.addView(content);
        header.addView(translation);
        header.addView(counts);
        header.addView(comment);
        ((LoadingRecyclerView) activity.findViewById(R.id.scene_example_comment_list)).addHeaderView(header);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public SceneExample getExample() {
        return example;
    }

    public void setExample(SceneExample example) {
        this.example = example;
        // A null example is stored, but the header keeps showing the previous example's text.
        if (example == null) {
            return;
        }
        SpannableString text = new SpannableString(example.content != null ? example.content : "");
        String sentence = text.toString();
        int start = 0;
        while (start < sentence.length()) {
            while (start < sentence.length() && !Character.isLetter(sentence.charAt(start))) {
                start++;
            }
            int end = start;
            while (end < sentence.length() && Character.isLetter(sentence.charAt(end))) {
                end++;
            }
            // end equals start only when the scan ran past trailing non-letters to the end of the
            // sentence.
            if (end > start) {
                // Captured per span, so each tap reports its own word.
                final String word = sentence.substring(start, end);
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (listener != null) {
                            listener.onWordClick(word);
                        }
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Moves past the word; the next pass skips the separators that follow it.
            start = end;
        }
        content.setText(text);
        // The source is added after the translation only when there is one.
        translation.setText(example.contentCn + (example.sourceName != null ? "  —— " + example.sourceName : ""));
        counts.setText("赞 " + example.numVoteUp + "  评论 " + example.numComment);
    }

    /** Ends the selection of a looked-up word. */
    public void clearSelection() {
        content.clearFocus();
    }

    public interface Listener {
        void onWordClick(String keyword);

        void onCommentClick();
    }
}
