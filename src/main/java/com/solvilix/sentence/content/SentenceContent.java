package com.solvilix.sentence.content;

import com.solvilix.sentence.model.SentenceInfo;
import com.solvilix.sentence.parts.TextItem;

import java.util.List;

/**
 * A sentence's text with its items, split by WordSegmenter (words, the sentence's special words,
 * spaces and other text), for the review views to lay out word by word.
 */
public class SentenceContent {

    private final String text;
    private final List<TextItem> items;

    private SentenceContent(String text, List<TextItem> items) {
        this.text = text;
        this.items = items;
    }

    public static SentenceContent create(SentenceInfo sentence) {
        return new SentenceContent(sentence.getText(), new WordSegmenter(sentence).segment(sentence.getText()));
    }

    public String getText() {
        return text;
    }

    public List<TextItem> getItems() {
        return items;
    }
}
