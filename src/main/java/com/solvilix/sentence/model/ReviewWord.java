package com.solvilix.sentence.model;

/**
 * A feature word of the sentences about to be reviewed, with its definition, for the preparation
 * list. Two entries of the same word are equal.
 */
public class ReviewWord {
    public String word;
    public String definition;

    @Override
    public boolean equals(Object o) {
        return o instanceof ReviewWord && word.equals(((ReviewWord) o).word);
    }

    @Override
    public int hashCode() {
        return word.hashCode();
    }
}
