/*
 * Builds a sentence for a word-ordering exercise from a response entry. It copies the first
 * example's id, sentence text and translation, splits the sentence into words, and keeps a second
 * list of the same words in scrambled order.
 */
package com.solvilix.words.common.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.RandomUtils;

/**
 * 例句数据及打乱顺序的例句单词
 */
public class ExampleSentence2 {

    public long exampleId;
    public String word;
    public String annotation;
    public String translation;
    public String[] annotationWords;
    public List<String> shuffledWords = new ArrayList<>();

    public ExampleSentence2(ExampleSentenceResponse.Sentence example) {

        // Only the first example is read, so the entry must carry at least one example or get(0)
        // throws.
        ExampleSentenceResponse.Example ex = example.examples.get(0);
        exampleId = ex.id;
        word = StringUtils.trimToEmpty(example.word);
        annotation = StringUtils.trimToEmpty(ex.annotation);
        translation = StringUtils.trimToEmpty(ex.translation);
        // Splits the trimmed annotation on whitespace. Runs of whitespace produce no empty
        // words.
        annotationWords = StringUtils.split(annotation);
        // shuffledWords starts as a copy of annotationWords, so annotationWords keeps the original
        // order.
        shuffledWords.addAll(Arrays.asList(annotationWords));

        int len = shuffledWords.size();
        // Performs len/2 random swaps, each between two independently drawn positions that may
        // coincide. For 5 words that is 2 swaps, so the result can equal the original order; 0 or
        // 1 words are never swapped.
        for (int i = 0; i < (len / 2); i++) {
            int randomIndex1 = RandomUtils.nextInt(len),
                randomIndex2 = RandomUtils.nextInt(len);
            String swap = shuffledWords.get(randomIndex1);
            shuffledWords.set(randomIndex1, shuffledWords.get(randomIndex2));
            shuffledWords.set(randomIndex2, swap);
        }
    }
}
