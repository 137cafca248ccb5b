package com.solvilix.words.learning.main.view;

import com.solvilix.biz.common.presenter.LoadingView2;
import com.solvilix.words.learning.main.contract.ChoiceView;

/**
 * Toolbar
 *
 */
public interface ReviewToolbarView extends LoadingView2<ChoiceView> {

    /**
     * setFavoriteEnabled and setPlayEnabled are separate, so each button is enabled on its own.
     */
    void setVisible(boolean visible);

    void setFavoriteEnabled(boolean enabled);

    void setPlayEnabled(boolean enabled);

    void reset();
}
