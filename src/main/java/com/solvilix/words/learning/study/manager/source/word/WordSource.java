/*
 * A single word to learn, with a Long id and a WordSourceState. It starts UN_LEARN and still needs
 * learning while UN_LEARN, FAIL or RE_LEARN; SUCCESS and DISCARD end it.
 */
package com.solvilix.words.learning.study.manager.source.word;

import com.solvilix.words.learning.study.manager.AbsSource;
import com.solvilix.words.learning.study.manager.ISourceState;

public class WordSource extends AbsSource {

    @Override
    public boolean needLearn() {
        return mSourceState == WordSourceState.UN_LEARN
                || mSourceState == WordSourceState.RE_LEARN
                || mSourceState == WordSourceState.FAIL;
    }

    @Override
    public Long getId() {
        // The cast throws ClassCastException if the stored id is not a Long.
        return (Long) mId;
    }

    @Override
    public WordSourceState getSourceState() {
        return (WordSourceState) mSourceState;
    }

    @Override
    public ISourceState initState() {
        return WordSourceState.UN_LEARN;
    }
}
