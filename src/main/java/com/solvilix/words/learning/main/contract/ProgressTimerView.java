package com.solvilix.words.learning.main.contract;

import com.solvilix.base.mvp.Component;

/**
 * Contract for a timer view that is given a duration as a long.
 */
public interface ProgressTimerView extends Component {

    void setDuration(long duration);

}
