/*
 * Wraps one inflated row with two text views and a click handler. The handler turns the root
 * view's tag into an int position and passes it to an ItemClickListener. setTexts fills the row,
 * and setData and getData store and read the position as that tag.
 */
package com.solvilix.words.learning.study.widget.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.words.R;

public class WordItemView {

    private final View view;
    private final TextView enText;
    private final TextView cnText;

    private ItemClickListener listener;

    public WordItemView(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.item_words_study_root_widget, null);
        enText = (TextView) view.findViewById(R.id.item_words_study_widget_tv_en);
        cnText = (TextView) view.findViewById(R.id.item_words_study_widget_tv_cn);
        // Only enText gets the cached Roboto-Medium typeface; cnText keeps the layout's font.
        enText.setTypeface(TypefaceCache.getTypeface(context, "Roboto-Medium.otf"));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The position comes from the view tag set by setData; a missing or
                    // non-Integer tag gives -1.
                    Object data = getData();
                    int pos = -1;
                    if (data != null && data instanceof Integer) {
                        pos = ((Integer) data).intValue();
                    }
                    listener.onItemClick(pos);
                }
            }
        });
    }

    public View getView() {
        return view;
    }

    /**
     * Returns this so getView can be chained after it, as WordCardList does.
     */
    public WordItemView setTexts(String en, String cn) {
        enText.setText(en);
        cnText.setText(cn);
        return this;
    }

    /**
     * Stored as the root view's tag, so any later setTag on that view replaces it.
     */
    public void setData(Object data) {
        view.setTag(data);
    }

    public Object getData() {
        return view.getTag();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {

        void onItemClick(int pos);
    }
}
