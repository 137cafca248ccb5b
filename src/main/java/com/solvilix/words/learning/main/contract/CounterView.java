package com.solvilix.words.learning.main.contract;

import com.solvilix.base.mvp.Component;

/**
 * Contract for a view that displays a single integer count.
 */
public interface CounterView extends Component {

    void setCount(int count);

}
