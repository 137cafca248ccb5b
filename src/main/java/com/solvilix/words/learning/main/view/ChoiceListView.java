package com.solvilix.words.learning.main.view;

import com.solvilix.biz.common.presenter.LoadingView2;
import com.solvilix.words.learning.main.contract.PlayerView;

import java.util.List;

public interface ChoiceListView extends LoadingView2<PlayerView> {

    /**
     * The second argument is an int passed along with the choices.
     */
    void showChoices(List<String> choices, int marginPaddingBottom);
}
