/*
 * Shows subtitle rows, each pairing a content line with its translation, in a RecyclerView.
 * Keywords that match as whole words in the content are coloured, and a tap on a single word is
 * passed on to a WordClickListener. setKeywords replaces the keyword list and rebinds every row;
 * each bind recolours matches through highlightKeywords and indexOfWord. highlightedPosition
 * remembers the row of the last tapped word, and clearHighlight refreshes that row and resets the
 * field to -1.
 */
package com.solvilix.biz.video.misc.subtitle;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.bay.biz.wordsearching.WordSearchingView;
import com.solvilix.biz.video.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.CharUtils;
import org.apache.commons.lang.StringUtils;

@SuppressWarnings("unchecked")
public class SubtitleAdapter extends BaseRecyclerAdapter<SubtitleAdapter.SubtitleViewHolder, SubtitleAdapter.WordClickListener, SubtitleAdapter.SubtitleItem> {

    /**
     * -1 means no row holds a tapped word.
     */
    private int highlightedPosition = -1;
    private List<String> keywords = new ArrayList<>();

    private LayoutInflater inflater;
    private int highlightColor;

    public SubtitleAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        highlightColor = ContextCompat.getColor(context, R.color.biz_video_color_298_green_165_green);
    }

    @Override
    public SubtitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.biz_video_item_video_subtitle, null);
        return new SubtitleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SubtitleViewHolder holder, int position) {
        final SubtitleItem subtitleItem = getItem(position);
        holder.translationView.setText(subtitleItem.translation);
        // The spannable is rebuilt on every bind from the current keywords, so a keyword change
        // only shows after a rebind.
        holder.contentView.setContent(highlightKeywords(subtitleItem.content, keywords, highlightColor));
    }

    /**
     * 设置需要高亮的关键字列表，形如：['apple', 'banana', ...]
     */
    public void setKeywords(List<String> keywords) {
        // The caller's elements are copied into the adapter's own list, so later changes to that
        // list have no effect here.
        this.keywords.clear();
        this.keywords.addAll(keywords);
        notifyDataSetChanged();
    }

    /**
     * 清除已高亮的位置
     */
    public void clearHighlight() {
        // The old row is refreshed before the field is reset; with no stored row, nothing is
        // notified.
        if (highlightedPosition >= 0) {
            notifyItemChanged(highlightedPosition);
            highlightedPosition = -1;
        }
    }

    private SpannableString highlightKeywords(String str, List<String> keywords, int color) {
        SpannableString spannableStr = new SpannableString(str);
        // For each keyword only one occurrence is coloured. For example, "apple" in "Apple pie"
        // gives position 0, which colours characters 0 to 5.
        for (String keyword : keywords) {
            int position = indexOfWord(str, keyword);
            if (position >= 0) {
                // The span length comes from the keyword itself, and a keyword that is not found
                // adds no span.
                spannableStr.setSpan(new ForegroundColorSpan(color), position, position + keyword.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableStr;
    }

    private int indexOfWord(String sentence, String keyword) {
        // Both strings are lower-cased, so the match ignores case. Only the first occurrence is
        // checked: in "pineapple apple" the first "apple", at 4, follows the letter 'e', so -1 is
        // returned.
        int position = StringUtils.indexOf(sentence.toLowerCase(), keyword.toLowerCase());
        if (position >= 0) {
            // keyword前后的字符都不能是字母
            if (position - 1 < 0 || !CharUtils.isAsciiAlpha(sentence.charAt(position -1))) {
                int nextPosition = position + keyword.length();
                // A next index beyond the last character means the keyword ends the sentence,
                // which counts as a word boundary.
                if (nextPosition > sentence.length() - 1 || !CharUtils.isAsciiAlpha(sentence.charAt(nextPosition))) {
                    return position;
                }
            }
        }
        return -1;
    }

    /**
     * The holder is a non-static inner class so its click handler can read and update the
     * adapter's highlightedPosition.
     */
    class SubtitleViewHolder extends ViewHolder {
        private TextView translationView;
        private WordSearchingView contentView;

        public SubtitleViewHolder(View view) {
            super(view);
            translationView = (TextView) view.findViewById(R.id.translation);
            contentView = (WordSearchingView) view.findViewById(R.id.content);
            contentView.setWordClickable(true);
            contentView.setOnWordClickListener(new WordSearchingView.OnWordClickListener() {
                @Override
                public void onWordClick(View view, String word) {
                    // A tap in a different row refreshes the previously stored row first; then the
                    // tapped row's position is stored.
                    if (highlightedPosition != getBoundPosition()) {
                        clearHighlight();
                    }
                    highlightedPosition = getBoundPosition();
                    // The listener is optional; without one, a tap only updates
                    // highlightedPosition.
                    if (getListener() != null) {
                        getListener().onWordClick(word);
                    }
                }
            });
        }
    }

    public static interface WordClickListener extends BaseRecyclerAdapter.OnItemClickListener {
        public void onWordClick(String word);
    }

    /**
     * A plain row model: content is the text searched for keywords, and translation is shown as it
     * is.
     */
    public static class SubtitleItem {
        public String content;
        public String translation;
    }
}
