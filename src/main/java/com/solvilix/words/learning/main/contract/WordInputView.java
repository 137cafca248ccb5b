package com.solvilix.words.learning.main.contract;

import com.solvilix.base.mvp.Component;

/**
 * Contract for word entry: clear the input, check an answer that returns a boolean, and show or
 * hide the keyboard.
 */
public interface WordInputView extends Component {

    void clearInput();

    boolean checkAnswer(String word, String input, String pronunciation, boolean isListenMode);

    void showKeyboard();

    void hideKeyboard();

}
