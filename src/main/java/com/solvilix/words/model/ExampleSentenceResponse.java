/*
 * Response with a total, a finished count and a list of Sentence entries, each a word with its
 * examples. The nested Example here is a separate class from the top-level Example model in the
 * same package.
 */
package com.solvilix.words.model;

import com.solvilix.model.Model;

import java.util.List;

/**
 * 标准化的数据格式
 */
public class ExampleSentenceResponse extends Model {

    public int total;
    public int finishedCount;
    public List<Sentence> contents;

    public static class Sentence extends Model {

        public String word;
        public List<Example> examples;

        /**
         * Equality and hashCode use only word, so two Sentence entries for the same word are
         * equal, for instance collapsing to one in a HashSet, whatever their examples. hashCode
         * maps a null word to 0.
         */
        @Override
        public boolean equals(Object o) {
            return word.equals(((Sentence) o).word);
        }

        @Override
        public int hashCode() {
            return word == null ? 0 : word.hashCode();
        }
    }

    public static class Example extends Model {
        public Long id;
        public String annotation;
        public String translation;
    }

}
