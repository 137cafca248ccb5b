package com.solvilix.words.learning.main.view;

import com.solvilix.biz.common.presenter.LoadingView2;
import com.solvilix.words.learning.main.contract.PlayerView;

import java.util.List;

public interface ChoiceListView extends LoadingView2<PlayerView> {

    /**
     * correctPosition is the index in choices of the correct one.
     */
    void showChoices(List<String> choices, int correctPosition);
}
