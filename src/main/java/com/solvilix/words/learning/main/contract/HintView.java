package com.solvilix.words.learning.main.contract;

import com.solvilix.base.mvp.Component;

/**
 * Contract for a view with a single call that shows a hint.
 */
public interface HintView extends Component {

    void showHint();

}
