/*
 * Wraps an example sentence for the word-search widget and returns its text and Chinese
 * translation by delegating straight to the wrapped sentence; the context is only stored.
 */
package com.solvilix.bay.biz.wordsearching.widget.model;

import android.content.Context;
import android.support.annotation.NonNull;

import com.solvilix.bay.biz.words.model.ExampleSentence;
import com.solvilix.bay.biz.words.model.User;

public class SentenceWrapper {
    private final ExampleSentence<User> sentence;
    private final Context context;

    public SentenceWrapper(@NonNull Context context, @NonNull ExampleSentence sentence) {
        this.sentence = sentence;
        this.context = context;
    }

    public String getContent() {
        return sentence.getContent();
    }

    public String getCnTranslation() {
        return sentence.getCnTranslation();
    }
}
