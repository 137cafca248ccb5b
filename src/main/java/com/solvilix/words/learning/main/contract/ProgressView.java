package com.solvilix.words.learning.main.contract;

import com.solvilix.base.mvp.Component;

/**
 * Contract for a progress view that can be reset or given a value.
 */
public interface ProgressView extends Component {

    void resetProgress();

    void setProgress(int max);

}
