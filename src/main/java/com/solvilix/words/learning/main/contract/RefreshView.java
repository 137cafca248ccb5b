package com.solvilix.words.learning.main.contract;

import com.solvilix.base.mvp.Component;

/**
 * Contract for a view with a single refresh call.
 */
public interface RefreshView extends Component {

    void refresh();

}
