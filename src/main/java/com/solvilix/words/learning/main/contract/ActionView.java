/*
 * Contract for a view whose action controls can be hidden, shown, enabled or disabled together.
 */
package com.solvilix.words.learning.main.contract;

import com.solvilix.base.mvp.Component;

public interface ActionView extends Component {

    void hideAll();

    void showAll();

    void enableActions();

    void disableActions();

}
