/*
 * A set of example sentences grouped by word, with total and finished counts. Each Sentence lists
 * its Example entries.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

import java.util.List;

public class ExampleSentenceResponse extends Model {

    public int total;
    public int finishedCount;
    public List<Sentence> contents;

    public static class Sentence extends Model {
        public String word;
        public List<Example> examples;

        /**
         * Equality is by word alone, which matches hashCode, so sets and maps keep one Sentence
         * per word.
         */
        @Override
        public boolean equals(Object obj) {
            Sentence another = (Sentence) obj;
            return word.equals(another.word);
        }

        @Override
        public int hashCode() {
            return word == null ? 0 : word.hashCode();
        }

    }

    public static class Example extends Model {
        public String annotation;
        /**
         * id为 Long 类型，记得处理
         */
        public Long id;
        public String translation;

    }

}
