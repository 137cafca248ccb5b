/*
 * Shows a list of word pairs as clickable rows under a header with a "more" view, and reports
 * clicks to one CardListListener. The constructor inflates the root layout and wires the more
 * view. showWords then builds one WordItemView per pair and tags each row with its index. A row
 * click comes back through WordItemView's listener as that index, and a click on the more view
 * goes to onMoreClick.
 */
package com.solvilix.words.learning.study.widget.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvilix.words.R;
import com.solvilix.words.common.model.TextPair;

import java.util.List;

public class WordCardList implements View.OnClickListener {

    private final Context context;
    private final View rootView;
    private final View moreView;
    private final ViewGroup container;

    private CardListListener listener;

    public WordCardList(Context context) {
        this.context = context;
        // Inflated with a null parent; getView hands this detached root out.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.layout_widget_study_root, null);
        moreView = rootView.findViewById(R.id.root_widget_layout_more);
        container = (ViewGroup) rootView.findViewById(R.id.root_widget_layout_container);
        bindEvents();
    }

    public void showWords(List<TextPair> words) {
        // Old rows are removed first, so each call replaces the list; a null list leaves it empty.
        container.removeAllViews();
        if (words != null) {
            final int size = words.size();
            for (int i = 0; i < size; i++) {
                final TextPair pair = words.get(i);
                final WordItemView itemView = new WordItemView(context);
                final View view = itemView.setTexts(pair.getKey(), pair.getValue()).getView();
                // Tags the row with its index, which WordItemView reads back as the click
                // position; a three-item list gives rows tagged 0, 1 and 2.
                itemView.setData(i);
                itemView.setListener(new WordItemView.ItemClickListener() {
                    @Override
                    public void onItemClick(int pos) {
                        // The field is read at click time, so a listener set after showWords still
                        // receives clicks.
                        if (listener != null) {
                            listener.onItemClick(pos);
                        }
                    }
                });
                container.addView(view);
            }
        }
    }

    private void bindEvents() {
        moreView.setOnClickListener(this);
    }

    public View getView() {
        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the more view is registered with this listener, so this is the only case that
            // acts.
            case R.id.root_widget_layout_more: {
                if (listener != null) {
                    listener.onMoreClick();
                }
            }
            default:
                break;
        }
    }

    public void setListener(CardListListener listener) {
        this.listener = listener;
    }

    public interface CardListListener {

        void onItemClick(int pos);

        void onMoreClick();
    }
}
