package com.solvilix.words.learning.main.contract;

import com.solvilix.base.mvp.Component;

/**
 * Contract for a view that displays an integer score.
 */
public interface ScoreView extends Component {

    void setScore(int score);

}
