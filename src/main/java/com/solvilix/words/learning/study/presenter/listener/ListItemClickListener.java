/*
 * Reports a tapped list row by its position, which WordListPresenter bounds-checks.
 */
package com.solvilix.words.learning.study.presenter.listener;

import com.solvilix.tools.mvp.Marker;

public interface ListItemClickListener extends Marker {
    void onItemClick(int position);
}
