package com.solvilix.words.learning.main.contract;

import android.view.View;

import com.solvilix.base.mvp.Component;

/**
 * Contract that supplies a view for each integer index and is told when its container is
 * dismissed.
 */
public interface ViewProvider extends Component {

    View getView(int index);

    void onDismiss();

}
