package com.solvilix.words.learning.main.contract;

import com.solvilix.base.mvp.Component;

/**
 * Contract for a view that shows or hides answer options.
 */
public interface ChoiceView extends Component {

    void showOptions();

    void hideOptions();

}
