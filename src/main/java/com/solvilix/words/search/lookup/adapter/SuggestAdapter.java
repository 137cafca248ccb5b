/*
 * Feeds a list of FuzzyWord suggestions into an Android list widget, one row per word showing the
 * word and its definition. getView reuses recycled rows through a ViewHolder stored as the row's
 * tag, so the findViewById lookups run only when a row is first inflated. Row clicks go to the
 * listener set through setOnWordClickListener and are ignored while none is set. The constructor
 * keeps the given list reference, so the count and items follow that list's current contents.
 */
package com.solvilix.words.search.lookup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvilix.words.R;
import com.solvilix.words.common.model.FuzzyWord;

import java.util.List;

/**
 * 模糊搜索提示
 */

public class SuggestAdapter extends BaseAdapter {

    private List<FuzzyWord> words;
    private LayoutInflater inflater;
    private OnWordClickListener listener;

    public SuggestAdapter(Context context, List<FuzzyWord> words) {
        inflater = LayoutInflater.from(context);
        this.words = words;
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public Object getItem(int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_word_auto_complete, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final FuzzyWord w = (FuzzyWord) getItem(position);

        viewHolder.wordText.setText(w.word);
        viewHolder.defineText.setText(w.define);
        // A new click handler is attached on every bind because a recycled row may now show a
        // different word; the listener field is read at click time, so setting it after binding
        // still works.
        viewHolder.root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onWordClick(w);
                }
            }

        });
        // Only the last row shows the spacer: with 3 words, position 2 is VISIBLE and 0 and 1 are
        // GONE. It is set both ways because a recycled row may still carry the other state.
        viewHolder.spaceView.setVisibility(position == words.size() - 1 ? View.VISIBLE : View.GONE);

        return convertView;
    }

    public void setOnWordClickListener(OnWordClickListener listener) {
        this.listener = listener;
    }

    public interface OnWordClickListener {
        void onWordClick(FuzzyWord word);
    }

    public static class ViewHolder {
        private View root;
        private TextView wordText;
        private TextView defineText;
        private View spaceView;

        public ViewHolder(View root) {
            this.root = root;
            wordText = (TextView) root.findViewById(R.id.item_auto_complete_word);
            defineText = (TextView) root.findViewById(R.id.item_auto_complete_define);
            spaceView = root.findViewById(R.id.item_auto_complete_space);
        }

    }
}
