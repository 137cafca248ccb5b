package com.solvilix.words.learning.main.contract;

import com.solvilix.base.mvp.Component;

/**
 * Contract for a spelling view that can be reset, show an answer, and take a letter count.
 */
public interface SpellingView extends Component {

    void resetSpelling();

    void showAnswer(String input);

    void setLetterCount(int count);

}
