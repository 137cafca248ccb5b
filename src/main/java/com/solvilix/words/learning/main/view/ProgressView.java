package com.solvilix.words.learning.main.view;

import com.solvilix.biz.common.presenter.LoadingView2;
import com.solvilix.words.misc.cview.ProgressBar;

/**
 * The learning progress bar of a review step: how many of the group's words are still to learn,
 * learned, failed and to learn again.
 */
public interface ProgressView extends LoadingView2 {

    void showProgress(ProgressData2 data);

    /**
     * The counts in the order a ReviewCounter keeps them: total, read (to learn), listen
     * (learned), write (failed), speak (to learn again).
     */
    class ProgressData2 extends ProgressBar.ProgressListener2 {
        public ProgressData2(int total, int read, int listen, int write, int speak) {
            super(total, read, listen, write, speak);
        }
    }
}
