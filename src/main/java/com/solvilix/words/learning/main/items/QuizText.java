/*
 * Holds one text string, set at construction and read back through getText.
 */
package com.solvilix.words.learning.main.items;

import com.solvilix.biz.common.BizCore;

public class QuizText extends BizCore {

    private String text;

    public QuizText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
