/*
 * Host callbacks for item clicks, adding and removing a word, and learning state.
 */
package com.solvilix.bay.biz.wordsearching.widget.callback;

import android.view.View;

public interface ItemCallback {
    void onItemClick(int position, View textView, View lineView);

    void onAddWord();

    void onRemoveWord();

    boolean isLearning();
}
