/*
 * Component contract exposing a single refresh action with no arguments.
 */
package com.solvilix.words.learning.main.callback;

import com.solvilix.base.mvp.Component;

public interface RefreshCallback extends Component {

    void refresh();
}
