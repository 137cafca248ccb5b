package com.solvilix.words.learning.main.contract;

import com.solvilix.base.mvp.Component;

/**
 * Contract for a view that switches its loading display on or off.
 */
public interface LoadingView2 extends Component {

    void setLoading(boolean loading);

}
