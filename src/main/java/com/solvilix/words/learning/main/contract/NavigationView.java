package com.solvilix.words.learning.main.contract;

import com.solvilix.base.mvp.Component;

/**
 * Contract for a view that moves to the previous or next item.
 */
public interface NavigationView extends Component {

    void showPrevious();

    void showNext();

}
